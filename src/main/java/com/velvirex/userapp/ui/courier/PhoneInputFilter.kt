package com.velvirex.userapp.ui.courier

// Ignores input longer than 14 chars; keeps only digits and '+'
private class PhoneInputFilter(
    private val phoneState: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Length is checked before filtering, so "+1 234 567 890" (14 chars) is kept as
        // "+1234567890".
        if (it.length <= 14) phoneState.value = it.filter { c -> c.isDigit() || c == '+' }
    }
}
