/*
 * Checkout callback that refreshes the quote when a view model is present, then navigates to
 * order_summary with the charge as a path segment, so a charge of 40.0 gives order_summary/40.0.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.ShopViewModel

internal class CheckoutNavigation(
    private val shopVm: ShopViewModel?,
    private val navController: NavHostController
) : Function1<Double, Unit> {
    override fun invoke(deliveryCharge: Double) {
        shopVm?.refreshCheckoutQuote();
        navController.navigate("order_summary/" + deliveryCharge);
    }
}
