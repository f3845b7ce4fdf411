/*
 * Shows checkout for the route's paymentId, decoded by NavSafe and empty when absent, and reports
 * success back to the calling screen.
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

@Composable
fun AnimatedContentScope.PayCheckoutDestination(navController: NavHostController, backStackEntry: NavBackStackEntry) {
    val paymentId = NavSafe.decode(backStackEntry.arguments?.getString("paymentId") ?: "")
    // Read during composition because the onPaid lambda runs outside composition and cannot read
    // LocalContext itself.
    val context = LocalContext.current
    // SUCCESS is stored under vast_pay_result before popBackStack, while previousBackStackEntry is
    // still the caller; with no previous entry, the safe calls skip the write.
    PayCheckoutScreen(
        paymentId = paymentId,
        onBackClick = { navController.popBackStack() },
        onPaid = { _: String? ->
            navController.previousBackStackEntry?.savedStateHandle?.set("vast_pay_result", "SUCCESS")
            navController.popBackStack()
            Toast.makeText(
                context,
                "Payment complete — balance updates after confirmation",
                Toast.LENGTH_SHORT
            ).show()
        },
    )
}
