/*
 * Counterpart of the credit action: it writes "PAYMENT" into the same showAddEntryDialog state,
 * replacing whatever tag was there.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class OpenPaymentEntryAction(
    private val showAddEntryDialog: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        showAddEntryDialog.value = "PAYMENT"
    }
}
