/*
 * Closes the address dialog by setting the shared visibility state to false, and leaves the draft
 * text as it is.
 */
package com.velvirex.userapp.ui.water

import androidx.compose.runtime.MutableState

internal class DismissAddressDialogAction(
    private val showAddressDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAddressDialog.value = false
    }
}
