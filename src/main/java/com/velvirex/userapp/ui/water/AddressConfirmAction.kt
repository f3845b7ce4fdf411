/*
 * Confirms the address dialog. The draft is trimmed, and the address is saved only when at least
 * six characters remain; the dialog then closes and checkout starts.
 */
package com.velvirex.userapp.ui.water

import androidx.compose.runtime.MutableState

internal class AddressConfirmAction(
    private val viewModel: WaterViewModel,
    private val onCheckout: () -> Unit,
    private val addressDraft: MutableState<String>,
    private val showAddressDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val trimmed = addressDraft.value.trim()
        // Shorter input changes nothing. For example, "  ab 1  " trims to 4 characters, so the
        // dialog stays open.
        if (trimmed.length >= 6) {
            viewModel.updateDeliveryAddress(trimmed)
            showAddressDialog.value = false
            onCheckout()
        }
    }
}
