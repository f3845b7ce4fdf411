/*
 * Menu item handler that raises the block confirmation flag and closes the overflow menu.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ConfirmBlockMenuItemClick(private val confirmBlock: MutableState<Boolean>, private val showMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // This only requests confirmation; nothing is blocked here.
        confirmBlock.value = true
        showMenu.value = false
    }
}
