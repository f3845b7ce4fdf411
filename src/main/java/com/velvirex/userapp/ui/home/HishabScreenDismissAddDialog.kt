/*
 * Callable that hides the add dialog by setting its shared flag false.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class HishabScreenDismissAddDialog(
    private val showAddDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAddDialog.value = false
    }
}
