/*
 * Composable destination for cleaner checkout that reads the cleaner view model and takes one of
 * two paths. When the view model reports a reason checkout is blocked, it hands that reason to
 * CheckoutBlockedEffect, which also receives the navigation controller. Otherwise it shows the
 * payment-method screen, filled with the subtotal, cart items, visit fee, address and customer
 * details, with back, continue and decline wired to navigation actions.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.PaymentMethodScreen

internal class CleanerCheckoutRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val cleanerVm = rememberHomeServiceVm("cleaner")
        val blockedReason = cleanerVm.checkoutBlockedReason()
        // The context is read here in composition, because a composition local cannot be read
        // inside the LaunchedEffect coroutine.
        val ctx1 = LocalContext.current
        if (blockedReason != null) {
            // Keyed by the reason, so the effect runs once per distinct reason and starts again if
            // the reason changes.
            LaunchedEffect(blockedReason) {
                CheckoutBlockedEffect(ctx1, blockedReason, navController)
            }
        } else {
            // A blank address, such as "" or "  ", shows the placeholder instead; the same text
            // fills both title and subtitle.
            val cleanAddr = cleanerVm.serviceAddress.ifBlank { "Service Address" }
            // The same location data is used for both the saved and the home address.
            val locationData = cleanerVm.buildServiceLocationData()
            PaymentMethodScreen(
                subtotal = cleanerVm.getSubtotal(),
                onBack = PaymentMethodBack(navController),
                onContinue = PaymentOrderSearch(cleanerVm, navController),
                onDecline = PaymentMethodDismiss(navController),
                serviceName = "Cleaner",
                serviceId = "cleaner",
                addressText = cleanAddr,
                addressSubtitle = cleanAddr,
                savedAddressData = locationData,
                houseDataFromHome = locationData,
                cartItems = cleanerVm.buildCartItems(),
                hasScheduleOption = false,
                visitFee = cleanerVm.visitFee,
                rideNavController = navController,
                customerName = cleanerVm.customerName,
                customerPhone = cleanerVm.customerPhone
            )
        }
    }
}
