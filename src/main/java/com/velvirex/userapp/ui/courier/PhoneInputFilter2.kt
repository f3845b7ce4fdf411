/*
 * Accepts phone edits of at most 14 raw characters, keeping only digits and '+'.
 */
package com.velvirex.userapp.ui.courier

private class PhoneInputFilter2(
    private val phoneState: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Length is checked before filtering, so spaced input may be rejected.
        if (it.length <= 14) phoneState.value = it.filter { c -> c.isDigit() || c == '+' }
    }
}
