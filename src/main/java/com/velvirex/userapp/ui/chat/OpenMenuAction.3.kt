/*
 * Opens the menu by setting the shared showMenu flag to true.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class OpenMenuAction(
    private val showMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showMenu.value = true
    }
}
