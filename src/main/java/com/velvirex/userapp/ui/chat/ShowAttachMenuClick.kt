/*
 * Click handler that only opens the attach menu. It sets the flag to true and never closes the
 * menu.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ShowAttachMenuClick(private val showAttachMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAttachMenu.value = true
    }
}
