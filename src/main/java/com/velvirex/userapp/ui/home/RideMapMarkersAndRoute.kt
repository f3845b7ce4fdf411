/*
 * Composable map content for a ride. It draws a titled marker for each endpoint that is known.
 * When both endpoints exist, it also draws an orange, round-capped polyline between them.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.Composable

import com.velvirex.userapp.ui.theme.primaryOrange
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RoundCap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline

internal class RideMapMarkersAndRoute(
    private val pickupLatLng: LatLng?,
    private val dropLatLng: LatLng?,
    private val routeLatLngs: List<LatLng>,
) {
    @Composable
    operator fun invoke() {
        pickupLatLng?.let {
            Marker(state = MarkerState(it), title = "Pickup")
        }
        dropLatLng?.let {
            Marker(state = MarkerState(it), title = "Drop")
        }
        if (pickupLatLng != null && dropLatLng != null) {
            val pickupPoint = pickupLatLng
            val dropPoint = dropLatLng
            // The route is used only when it has at least two points to form a line. An empty or
            // one-point route falls back to a straight pickup-to-drop segment.
            val polyPoints = if (routeLatLngs.size >= 2) routeLatLngs else listOf(pickupPoint, dropPoint)
            Polyline(
                points = polyPoints,
                color = primaryOrange,
                endCap = RoundCap(),
                jointType = JointType.ROUND,
                startCap = RoundCap(),
                width = 12f,
            )
        }
    }
}
