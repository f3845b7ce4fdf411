/*
 * Promote menu handler: clears the expanded state to hide the menu, then calls the promote
 * callback.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ReelItemMenuPromoteAction(
    private val onPromote: () -> Unit,
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onPromote()
    }
}
