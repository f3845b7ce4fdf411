/*
 * Builds the order summary screen for the "total" route argument and shares a ShopViewModel with
 * the "shop_service" entry when that entry is still on the back stack. On entry it refreshes the
 * checkout quote once. An address dialog saves each edit through the view model. The screen's
 * callbacks go back, open payment selection, or apply a promo code.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.OrderSummaryScreen
import com.velvirex.userapp.ui.home.ShopViewModel
import com.velvirex.userapp.utils.ShopCheckoutState

/**
 * Holds the controller so the composable can find the parent entry and navigate.
 */
internal class ShopCheckoutDestination(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing or non-numeric argument becomes 0.0, so "12.5" parses to 12.5 and "abc" gives
        // 0.0.
        val total = backStackEntry.arguments?.getString("total")?.toDoubleOrNull() ?: 0.0
        // Share the view model of the "shop_service" entry when it is still on the back stack.
        val checkoutParent = remember(backStackEntry) {
            // getBackStackEntry throws when the route is not on the stack; runCatching turns that
            // into null so the current entry is used instead.
            runCatching { navController.getBackStackEntry("shop_service") }.getOrNull()
        }
        // Using the parent entry as owner returns the same instance the "shop_service" screen got.
        val checkoutVm: ShopViewModel = viewModel(checkoutParent ?: backStackEntry)

        // Keyed on Unit, the effect runs once when this screen enters composition rather than on
        // every recomposition, and it gets the effect's coroutine scope.
        LaunchedEffect(Unit) { RefreshCheckoutQuoteEffect(checkoutVm)(this) }

        // Held with plain remember, so the dialog starts closed whenever this composition is
        // created again.
        var showAddressDialog by remember { mutableStateOf(false) }
        // Seeded once from ShopCheckoutState; edits are saved back to it as typed.
        var deliveryAddress by remember { mutableStateOf(ShopCheckoutState.deliveryAddress) }
        // Save only closes the dialog because every keystroke has already been stored through
        // saveDeliveryAddress.
        if (showAddressDialog) {
            AlertDialog(
                onDismissRequest = { showAddressDialog = false },
                confirmButton = {
                    TextButton(onClick = { showAddressDialog = false }) { Text("Save") }
                },
                title = { Text("Delivery address") },
                text = {
                    OutlinedTextField(
                        value = deliveryAddress,
                        onValueChange = {
                            deliveryAddress = it
                            checkoutVm.saveDeliveryAddress(it)
                        },
                        modifier = Modifier.fillMaxWidth(),
                    )
                },
            )
        }

        // Payment navigation puts the parsed Double into the route, so a total of 12.5 leads to
        // "payment_selection/12.5".
        OrderSummaryScreen(
            itemsTotal = total,
            merchantName = "Merchant Shop",
            deliveryAddress = deliveryAddress,
            deliveryFee = checkoutVm.checkoutDeliveryFee,
            promoDiscount = checkoutVm.checkoutDiscount,
            onBack = { navController.popBackStack() },
            onNavigateToPayment = { navController.navigate("payment_selection/$total") },
            onEditAddress = { showAddressDialog = true },
            onApplyPromo = CheckoutCodeHandler(checkoutVm),
        )
    }
}
