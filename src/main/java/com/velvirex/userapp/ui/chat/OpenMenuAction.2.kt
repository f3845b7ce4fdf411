/*
 * Shows a menu by writing true into the shared showMenu state it captures.
 */
package com.velvirex.userapp.ui.chat

private class OpenMenuAction(
    private val showMenu: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showMenu.value = true
    }
}
