/*
 * Wraps a NavHostController as a callback that opens the chat screen; each call builds the chat
 * route from rider id, name and order id, always with receiver type "rider".
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class ChatNavigationHandler(
    private val navController: NavHostController
) : (Int, String, String) -> Unit {
    override fun invoke(riderId: Int, riderName: String, orderId: String) {
        navController.navigate(
            Screen.Chat.createRoute(
                riderId = riderId,
                riderName = riderName,
                orderId = orderId,
                receiverType = "rider"
            )
        )
    }
}
