/*
 * Navigates to the details route for the held order id, which is placed into the path as given.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class OrderDetailsNavigation(
    private val navController: NavHostController,
    private val orderId: String,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("order_details/$orderId")
    }
}
