/*
 * A no-argument callback that pushes the chat list route onto the given controller's back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateChatList(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate(Screen.ChatList.route)
    }
}
