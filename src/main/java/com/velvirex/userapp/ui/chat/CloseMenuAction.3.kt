/*
 * Closes the menu by setting the shared showMenu flag to false.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class CloseMenuAction(
    private val showMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
    }
}
