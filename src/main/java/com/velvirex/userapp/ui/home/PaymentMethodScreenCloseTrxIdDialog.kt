/*
 * Closes the transaction-id dialog when invoked, by writing false to the shared state that shows
 * it.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class PaymentMethodScreenCloseTrxIdDialog(
    private val showTrxIdDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
                        showTrxIdDialog.value = false
                    }

}
