package com.velvirex.userapp.ui.chat

import kotlin.text.MatchResult

// Replaces a decimal character reference with its character, keeping the match if it is invalid.
private class DecimalEntityReplacer : (MatchResult) -> CharSequence {
    override fun invoke(m: MatchResult): CharSequence {
        val code = m.groupValues[1].toIntOrNull() ?: return m.value
        return try {
            // toChars throws above 0x10FFFF, for example on 1114112, and the catch then keeps the
            // match.
            String(Character.toChars(code))
        } catch (e: Exception) {
            m.value
        }
    }
}
