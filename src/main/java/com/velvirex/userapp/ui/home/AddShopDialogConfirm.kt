/*
 * Confirm action for the add-shop dialog that forwards the entered name to onConfirm.
 */
package com.velvirex.userapp.ui.home

internal class AddShopDialogConfirm(
    private val onConfirm: (String) -> Unit,
    private val nameState: androidx.compose.runtime.MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Whitespace-only names do nothing, and " Shop " is sent as "Shop".
        if (nameState.value.isNotBlank()) onConfirm(nameState.value.trim())
    }
}
