/*
 * Hides a menu by writing false into the shared showMenu state it captures.
 */
package com.velvirex.userapp.ui.chat

private class CloseMenuAction(
    private val showMenu: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
    }
}
