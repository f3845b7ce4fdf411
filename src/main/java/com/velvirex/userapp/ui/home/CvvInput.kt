/*
 * Strips every non-digit character from CVV input before writing it to the shared state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

private class CvvInput(private val cvv: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        val digitsOnly = it.filter(Char::isDigit)
        // Keeps only the first 4 digits, so "12345" is stored as "1234".
        cvv.value = digitsOnly.take(4)
    }
}
