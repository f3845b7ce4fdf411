/*
 * Strips every non-digit character from card-number input before writing it to the shared state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

private class CardNumberInput(private val cardNumber: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        val digitsOnly = it.filter(Char::isDigit)
        // Keeps only the first 19 digits, so "1234 5678" is stored as "12345678".
        cardNumber.value = digitsOnly.take(19)
    }
}
