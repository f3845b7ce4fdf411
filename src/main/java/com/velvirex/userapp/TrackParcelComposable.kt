/*
 * A redirect-only destination that draws nothing: it reads a tracking id from the route and at
 * once navigates either to a live courier route or to plain order tracking.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.ActiveCourierSession

class TrackParcelComposable(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A leading '#' is removed and whitespace trimmed, so "#AB12 " becomes "AB12", and a
        // missing argument becomes empty.
        val rawId = backStackEntry.arguments?.getString("trackingId")?.removePrefix("#")?.trim().orEmpty()
        // Keyed on the id, so the redirect reruns only when the id changes.
        LaunchedEffect(rawId) {
            if (rawId.isBlank()) return@LaunchedEffect
            // The courier route is chosen only if the session matches this order and is active;
            // otherwise it falls back to order_track.
            val destination = if (
                ActiveCourierSession.matchesOrder(activity, rawId) &&
                ActiveCourierSession.isActive(activity)
            ) {
                ActiveCourierSession.destinationRoute(rawId, ActiveCourierSession.tripPhase(activity))
            } else {
                "order_track/$rawId"
            }
            // Popping track_parcel for this id inclusively keeps back presses from returning to
            // the redirect, and single-top avoids stacking a duplicate.
            navController.navigate(destination) {
                popUpTo("track_parcel/$rawId") { inclusive = true }
                launchSingleTop = true
            }
        }
    }
}
