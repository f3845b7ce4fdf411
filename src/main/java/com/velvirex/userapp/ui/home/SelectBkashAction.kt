/*
 * Click handler that stores the fixed key "bKash" as the shared selected payment method.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class SelectBkashAction(private val selectedMethod: MutableState<String>) : () -> Unit {
    override fun invoke() {
        selectedMethod.value = "bKash"
    }
}
