package com.velvirex.userapp.ui.chat

import kotlin.text.MatchResult

// Replaces a hexadecimal character reference with its character, keeping the match if it is invalid.
private class HexEntityReplacer : (MatchResult) -> CharSequence {
    override fun invoke(m: MatchResult): CharSequence {
        val code = m.groupValues[1].toIntOrNull(16) ?: return m.value
        return try {
            // toChars throws above 10FFFF, for example on 110000, and the catch then keeps the
            // match.
            String(Character.toChars(code))
        } catch (e: Exception) {
            m.value
        }
    }
}
