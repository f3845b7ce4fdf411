/*
 * A suspending effect that moves the map camera to show the ride. When both pickup and drop exist,
 * it animates to bounds that cover them and every route point. Otherwise it jumps, without
 * animation, to whichever single point exists at zoom 13. When both are null, the camera is left
 * where it is.
 */
package com.velvirex.userapp.ui.home

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.CameraPositionState

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class FitRideCameraEffect(
    private val pickupLatLng: LatLng?,
    private val dropLatLng: LatLng?,
    private val routeLatLngs: List<LatLng>,
    private val cam: CameraPositionState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (pickupLatLng != null && dropLatLng != null) {
            // Fit pickup, drop and route; on any failure just center on the pickup point.
            try {
                val bounds = LatLngBounds.builder()
                    .include(pickupLatLng)
                    .include(dropLatLng)
                // Route points widen the bounds so a bending route stays on screen; an empty route
                // leaves just the two endpoints.
                routeLatLngs.forEach { bounds.include(it) }
                // Here 80 is the pixel padding kept around the bounds, and animate suspends until
                // the move finishes or is cancelled.
                cam.animate(CameraUpdateFactory.newLatLngBounds(bounds.build(), 80))
            } catch (e: CancellationException) {
                // This is rethrown so that cancelling the coroutine still stops it, rather than
                // being caught below as a failure.
                throw e
            } catch (e: Exception) {
                cam.position = CameraPosition.fromLatLngZoom(pickupLatLng, 13f)
            }
        } else {
            (pickupLatLng ?: dropLatLng)?.let {
                cam.position = CameraPosition.fromLatLngZoom(it, 13f)
            }
        }
    }
}
