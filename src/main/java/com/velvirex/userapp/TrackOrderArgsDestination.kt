/*
 * Shows the tracking screen for the trackingId route argument and maps its callbacks to the
 * details, review and QR scanner routes, with no courier-session checks.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.orders.TrackOrderScreen

@Composable
internal fun AnimatedContentScope.TrackOrderArgsDestination(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
) {
    // A missing argument or bundle becomes an empty string, so the screen never receives null.
    val trackingId = backStackEntry.arguments?.getString("trackingId").orEmpty()
    TrackOrderScreen(
        initialTrackingId = trackingId,
        onBackClick = { navController.popBackStack() },
        onViewDetails = { id -> navController.navigate("order_details/$id") },
        onWriteReview = { navController.navigate("write_review") },
        onProductQrClick = { navController.navigate("parcel_qr_scan") }
    )
}
