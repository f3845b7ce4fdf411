/*
 * Menu item handler that closes the menu, then runs the supplied copy callback.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ReelItemMenuCopyAction(
    private val onCopy: () -> Unit,
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onCopy()
    }
}
