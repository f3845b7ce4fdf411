/*
 * Delete menu handler: sets the shared expanded flag to false first, then calls the delete
 * callback.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ReelItemMenuDeleteAction(
    private val onDelete: () -> Unit,
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onDelete()
    }
}
