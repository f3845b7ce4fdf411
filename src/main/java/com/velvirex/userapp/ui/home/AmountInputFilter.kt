/*
 * Change handler for the amount field that accepts only digits and dots.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class AmountInputFilter(
    private val amount: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Text with any other character, such as "12a" or "-5", is dropped and the old value
        // stays.
        if (text.all { it.isDigit() || it == '.' }) amount.value = text
    }
}
