/*
 * Shows order tracking for a route id and coordinates it with the courier session kept through the
 * activity. An effect keyed on the cleaned id redirects to the active courier screen while the
 * trip is before pickup. During the tracking phase, back saves the session and returns to home
 * instead of popping one entry.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.ActiveCourierSession
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.ui.orders.TrackOrderScreen

@Composable
internal fun AnimatedContentScope.TrackOrderDestination(
    backStackEntry: NavBackStackEntry,
    activity: MainActivity,
    navController: NavHostController,
) {
    val rawId = backStackEntry.arguments?.getString("trackingId").orEmpty()
    // Strips one leading '#' and then surrounding spaces, so '#A12 ' becomes 'A12'. This is the
    // form used in routes and session checks.
    val trackingId = rawId.removePrefix("#").trim()
    // Before pickup, the active courier screen replaces the tracking screen.
    LaunchedEffect(trackingId) {
        // An empty or missing id ends the effect without consulting the session.
        if (trackingId.isBlank()) return@LaunchedEffect
        if (ActiveCourierSession.matchesOrder(activity, trackingId) &&
            ActiveCourierSession.isActive(activity) &&
            ActiveCourierSession.isPrePickupPhase(ActiveCourierSession.tripPhase(activity))
        ) {
            navController.navigate("courier_active/$trackingId") {
                // Drops this tracking entry so that back from the courier screen does not land
                // here. launchSingleTop avoids a duplicate courier screen on top.
                popUpTo("order_track/$trackingId") { inclusive = true }
                launchSingleTop = true
            }
        }
    }
    // Evaluated on each recomposition. It is true only when the session is for this order, active
    // and in the tracking phase.
    val courierInfoOnScreen = ActiveCourierSession.matchesOrder(activity, trackingId) &&
        ActiveCourierSession.isActive(activity) &&
        ActiveCourierSession.isTrackingPhase(ActiveCourierSession.tripPhase(activity))
    TrackOrderScreen(
        initialTrackingId = trackingId,
        minimizeCourierOnBack = courierInfoOnScreen,
        onBackClick = {
            if (courierInfoOnScreen) {
                // Keep the courier session and return to home instead of just going back.
                val phase = ActiveCourierSession.tripPhase(activity).ifBlank { "picked_up" }
                // Re-saves the session for this order before leaving, storing 'picked_up' when the
                // current phase is blank.
                ActiveCourierSession.save(activity, trackingId, phase)
                // Removes every entry above home but keeps home itself.
                navController.popBackStack(Screen.Home.route, inclusive = false)
            } else {
                // Without a visible courier session, back behaves normally.
                navController.popBackStack()
            }
        },
        onViewDetails = { id -> navController.navigate("order_details/$id") },
        onWriteReview = { navController.navigate("write_review") },
        onProductQrClick = { navController.navigate("parcel_qr_scan") }
    )
}
