/*
 * Order-summary callback for branding payments: it ignores the order id and code, then opens
 * branding_orders after popping back to branding_service.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PaymentNavigateBrandingOrders(private val navController: NavHostController) :
    Function2<String, String, Unit> {
    override fun invoke(orderId: String, orderCode: String) {
        navController.navigate("branding_orders", PaymentBrandingServiceOptions)
    }
}
