/*
 * Callback that collapses the menu by writing false to the shared isMenuExpanded state.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

@Suppress("KotlinFunctionName")
private class CloseMenuAction(
    private val isMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        writeIsMenuExpanded(isMenuExpanded, false)
    }
}
