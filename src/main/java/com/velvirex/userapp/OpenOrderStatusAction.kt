/*
 * Opens branding_order_status with the order id appended as a path segment, so id A12 gives
 * branding_order_status/A12.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class OpenOrderStatusAction(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(orderId: String) {
        navController.navigate("branding_order_status/$orderId")
    }
}
