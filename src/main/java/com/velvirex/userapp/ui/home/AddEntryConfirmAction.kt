/*
 * Confirm callback for the add-entry dialog that passes the parsed amount and the trimmed note to
 * onConfirm.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class AddEntryConfirmAction(
    private val amount: MutableState<String>,
    private val onConfirm: (Double, String) -> Unit,
    private val note: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Text that does not parse, such as "" or "1.2.3", gives null, so onConfirm is skipped.
        amount.value.toDoubleOrNull()?.let { onConfirm(it, note.value.trim()) }
    }
}
