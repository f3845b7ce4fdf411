/*
 * Stores each received string in the transaction-id state, replacing the previous text.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class PaymentMethodScreenSetTransactionId(
    private val transactionIdValue: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
                        transactionIdValue.value = value
                    }

}
