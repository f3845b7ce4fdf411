/*
 * Menu item handler that closes the menu and then reports the user at once, with no confirmation
 * step.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ReportUserMenuItemClick(private val viewModel: ChatViewModel, private val showMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
        viewModel.reportUser()
    }
}
