/*
 * Composable button for the address dialog that draws a Material 3 TextButton around the caller's
 * label slot and, when pressed, saves the typed address through the shop view model and closes the
 * dialog.
 */
package com.velvirex.userapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.ui.home.ShopViewModel

internal class AddressDialogConfirmButton(
    private val shopVm: ShopViewModel,
    private val deliveryAddressDelegate: MutableState<String>,
    private val showAddressDialogDelegate: MutableState<Boolean>,
    private val label: @Composable RowScope.() -> Unit
) {
    @Composable
    operator fun invoke() {
        // A new SaveAddressAction is built on every recomposition, but it reads the address state
        // only at click time, so the latest text is what gets saved.
        TextButton(
            onClick = SaveAddressAction(shopVm, deliveryAddressDelegate, showAddressDialogDelegate),
            content = label
        );
    }
}
