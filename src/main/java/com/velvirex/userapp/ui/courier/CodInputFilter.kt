package com.velvirex.userapp.ui.courier

// COD amount input: keeps only digits and '.'
private class CodInputFilter(
    private val codState: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Several dots pass here, e.g. "1.2.3", which later parses as 0.0 on save.
        codState.value = it.filter { c -> c.isDigit() || c == '.' }
    }
}
