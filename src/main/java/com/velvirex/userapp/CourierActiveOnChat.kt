/*
 * Turns chat clicks on the active courier screen into navigation to the chat route. Arguments
 * arrive as other user id, order id, then name, and userType is always "rider".
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class CourierActiveOnChat(
    private val navController: NavHostController,
) : (Int, String, String) -> Unit {
    override fun invoke(otherUserId: Int, orderId: String, otherUserName: String) {
        navController.navigate(
            Screen.Chat.createRoute(
                userId = otherUserId,
                userName = otherUserName,
                orderId = orderId,
                userType = "rider"
            )
        )
    }
}
