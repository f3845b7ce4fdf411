/*
 * Handles a tap on the map while picking a location. It sets pickup or drop from the tapped
 * latitude and longitude, then hides the map picker.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

import com.google.android.gms.maps.model.LatLng

internal class MapPickTapHandler(
    private val viewModel: RideViewModel,
    private val mapPickMode: MutableState<String?>,
    private val showMapPick: MutableState<Boolean>,
) : Function1<LatLng, Unit> {
    override fun invoke(
        it: LatLng,
    ) {
        // Any mode other than "pickup", including null, sets the drop.
        if (mapPickMode.value == "pickup") {
            viewModel.setPickupFromMap(it.latitude, it.longitude)
        } else {
            viewModel.setDropFromMap(it.latitude, it.longitude)
        }
        showMapPick.value = false
    }
}
