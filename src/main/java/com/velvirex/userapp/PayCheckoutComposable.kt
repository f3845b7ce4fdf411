/*
 * Hosts the payment checkout screen as a navigation destination. On a successful payment it writes
 * a SUCCESS result into the previous back stack entry, pops back to that screen and shows a short
 * toast.
 */
package com.velvirex.userapp

import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.PayCheckoutScreen
import com.velvirex.userapp.utils.NavSafe

class PayCheckoutComposable(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // A missing paymentId argument reaches NavSafe.decode as an empty string, not null.
        val paymentId = NavSafe.decode(backStackEntry.arguments?.getString("paymentId") ?: "")
        // Read during composition, because the onPaid callback later runs where LocalContext
        // cannot be read.
        val ctx = LocalContext.current
        PayCheckoutScreen(
            paymentId = paymentId,
            onBackClick = { navController.popBackStack() },
            onPaid = {
                // Hand the result back to the screen that opened the checkout
                navController.previousBackStackEntry?.savedStateHandle?.set("vast_pay_result", "SUCCESS")
                navController.popBackStack()
                Toast.makeText(ctx, "Payment complete — balance updates after confirmation", Toast.LENGTH_SHORT).show()
            },
        )
    }
}
