/*
 * Edit menu click handler; collapses the menu state before forwarding to the edit callback.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ReelItemMenuEditAction(
    private val onEdit: () -> Unit,
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onEdit()
    }
}
