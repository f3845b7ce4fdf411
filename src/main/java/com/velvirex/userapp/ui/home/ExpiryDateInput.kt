/*
 * Stores the result of formatExpiry for the raw input, so the state never holds unformatted text.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

private class ExpiryDateInput(private val expiryDate: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        expiryDate.value = formatExpiry(it)
    }
}
