package com.velvirex.userapp.ui.home

import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.ReverseGeocodeResult

/** Address lookups for map points, answered by the backend's reverse geocoder. */
object GoogleMapsHelper {

    /** The address at the point, or null when the lookup fails or finds none. */
    suspend fun reverseGeocode(lat: Double, lng: Double): ReverseGeocodeResult? = try {
        ApiClient.getApiService().reverseGeocode(lat, lng).await().data?.takeIf { !it.address.isNullOrBlank() }
    } catch (_: Exception) {
        null
    }
}
