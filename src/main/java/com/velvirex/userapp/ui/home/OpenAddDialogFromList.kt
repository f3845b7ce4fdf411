/*
 * Sets showAddDialog to true exactly as OpenAddDialog does, so the state does not record which one
 * opened it.
 */
package com.velvirex.userapp.ui.home

internal class OpenAddDialogFromList(private val showAddDialog: androidx.compose.runtime.MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAddDialog.value = true
    }
}
