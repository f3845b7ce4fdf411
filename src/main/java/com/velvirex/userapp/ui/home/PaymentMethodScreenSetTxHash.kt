/*
 * Writes each received string into the transaction-hash state, overwriting what was there.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class PaymentMethodScreenSetTxHash(
    private val txHashValue: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
                        txHashValue.value = value
                    }

}
