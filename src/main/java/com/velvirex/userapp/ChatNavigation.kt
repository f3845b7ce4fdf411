/*
 * Opens the chat screen with a rider: takes an id, a rider name and an order id, then navigates to
 * the chat route built with role "rider".
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.navigation.Screen

private class ChatNavigation(
    private val navController: NavHostController
) : Function3<Int, String, String, Unit> {
    override fun invoke(
        id: Int,
        riderName: String,
        oid: String
    ) {
        navController.navigate(Screen.Chat.createRoute(id, riderName, orderId = oid, role = "rider"))
    }
}
