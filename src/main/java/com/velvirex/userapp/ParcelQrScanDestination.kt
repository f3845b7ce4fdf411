/*
 * Connects the parcel QR scanner screen to navigation. Back pops the stack, a recognised payload
 * opens tracking for its order id, and an invalid scan pushes the invalid-code route.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.orders.ParcelQrScanScreen

@Composable
internal fun AnimatedContentScope.ParcelQrScanDestination(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
) {
    ParcelQrScanScreen(
        onBack = { navController.popBackStack() },
        onTrackForPayload = { orderId ->
            navController.navigate("order_track/$orderId") {
                // Removing the scanner entry means that pressing back from tracking skips it.
                popUpTo("parcel_qr_scan") { inclusive = true }
            }
        },
        onInvalid = {
            navController.navigate("parcel_qr_invalid")
        }
    )
}
