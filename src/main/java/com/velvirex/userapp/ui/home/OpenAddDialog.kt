/*
 * Opens the add dialog by setting the shared flag to true, and repeat calls leave it true.
 */
package com.velvirex.userapp.ui.home

internal class OpenAddDialog(private val showAddDialog: androidx.compose.runtime.MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAddDialog.value = true
    }
}
