/*
 * Builds a new camera state at zoom 13, centred on the pickup point or on fixed fallback
 * coordinates when pickup is null.
 */
package com.velvirex.userapp.ui.home

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

private class PickupCameraPositionProvider(private val pickupLatLng: LatLng?) : () -> CameraPositionState {

    override fun invoke(): CameraPositionState = CameraPositionState().apply {
        position = CameraPosition.fromLatLngZoom(pickupLatLng ?: LatLng(23.8103, 90.4125), 13f)
    }

}
