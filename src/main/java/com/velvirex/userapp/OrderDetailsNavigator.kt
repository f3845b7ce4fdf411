/*
 * Turns an order id into a push of "order_details/<id>" onto the current back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

private class OrderDetailsNavigator(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(id: String) {
        navController.navigate("order_details/$id")
    }
}
