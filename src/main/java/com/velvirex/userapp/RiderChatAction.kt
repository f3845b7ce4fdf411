/*
 * Opens the chat route for a rider, order and name; the role is always "rider".
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class RiderChatAction(private val navController: NavHostController) : (Int, String, String) -> Unit {
    override fun invoke(riderId: Int, riderName: String, oid: String) {
        navController.navigate(
            Screen.Chat.createRoute(riderId, riderName, orderId = oid, role = "rider")
        )
    }
}
