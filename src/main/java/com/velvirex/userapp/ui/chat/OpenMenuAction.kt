/*
 * Callback that expands the menu by writing true to the shared isMenuExpanded state.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

@Suppress("KotlinFunctionName")
private class OpenMenuAction(
    private val isMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        writeIsMenuExpanded(isMenuExpanded, true)
    }
}
