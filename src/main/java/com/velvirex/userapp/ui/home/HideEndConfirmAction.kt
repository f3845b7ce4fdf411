/*
 * Click handler that closes the end-trip confirmation by clearing the shared flag.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

private class HideEndConfirmAction(private val showEndConfirm: MutableState<Boolean>) : () -> Unit {

    override fun invoke() {
        showEndConfirm.value = false
    }

}
