/*
 * Hides the menu first and then runs the caller's find-friends callback.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class FindFriendsAction(
    private val onFindFriendsClick: () -> Unit,
    private val showMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
        onFindFriendsClick()
    }
}
