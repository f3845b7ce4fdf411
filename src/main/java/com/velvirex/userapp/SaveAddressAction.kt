/*
 * Confirm callback that passes the current address text to the view model for saving, then hides
 * the dialog by setting its visibility state to false.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.ui.home.ShopViewModel

internal class SaveAddressAction(
    private val shopVm: ShopViewModel,
    private val deliveryAddressDelegate: MutableState<String>,
    private val showAddressDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        shopVm.saveDeliveryAddress(deliveryAddressDelegate.value);
        showAddressDialogDelegate.value = false;
    }
}
