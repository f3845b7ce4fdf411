/*
 * Dismiss callback that sets the shared dialog visibility state to false.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState

internal class HideAddressDialogAction(
    private val showAddressDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAddressDialogDelegate.value = false;
    }
}
