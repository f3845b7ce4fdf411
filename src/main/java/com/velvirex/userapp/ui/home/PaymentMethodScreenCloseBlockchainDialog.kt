/*
 * Closes the blockchain dialog when invoked, by setting the shared Boolean state that shows it to
 * false.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class PaymentMethodScreenCloseBlockchainDialog(
    private val showBlockchainDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
                        showBlockchainDialog.value = false
                    }

}
