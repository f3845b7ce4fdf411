package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

/** Minimise: back to Home, where the courier tile reopens the saved delivery. */
internal class CourierActiveOnBack(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        if (!navController.popBackStack(Screen.Home.route, inclusive = false)) {
            navController.navigate(Screen.Home.route)
        }
    }
}

/** After pickup the parcel is followed on the order tracking screen. */
internal class CourierActiveOnNavigate(
    private val navController: NavHostController,
    private val orderId: String,
) : (String) -> Unit {
    override fun invoke(pickedUpId: String) {
        navController.navigate("order_track/${pickedUpId.ifBlank { orderId }}") {
            popUpTo("courier_active/{orderId}") { inclusive = true }
        }
    }
}

/** Opens the order's details (packaging proof). */
internal class CourierActiveOnSelect(
    private val navController: NavHostController,
) : (String) -> Unit {
    override fun invoke(orderId: String) {
        navController.navigate("order_details/$orderId")
    }
}

/** Back from payment returns to the review. */
internal fun courierBackStep(navController: NavHostController): () -> Unit = { navController.popBackStack() }
