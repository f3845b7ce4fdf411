/*
 * Opens the success screen for a placed order and pops the back stack up to and including "cart",
 * so Back does not return to the cart flow.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class OrderSuccessNavigator(
    private val navController: NavHostController,
) : (String, String) -> Unit {
    override fun invoke(orderId: String, requestId: String) {
        navController.navigate("order_success/$orderId") {
            popUpTo("cart") { inclusive = true }
        }
    }
}
