package com.velvirex.userapp.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.CreateOrderRequest
import com.velvirex.userapp.models.Vehicle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch

class RideViewModel(application: Application) : AndroidViewModel(application) {

    // ---- Dependencies ----
    val apiService: ApiService = ApiClient.getApiService()
    private val authRepository = AuthRepository(application)
    /**
     * Read once when the view model is created, so requests use the id that was current then.
     */
    private val userId: Int = authRepository.getUserId()

    // Last tracked position, reset whenever a new order is created
    private var lastTrackLat = 0.0
    private var lastTrackLng = 0.0

    /**
     * Example: economy, 10 km, 15 min gives (50 + 220 + 30) × 1.0 = 300. Bike, 2 km, no duration
     * gives (50 + 44) × 0.55 = 51.7, raised to the 80 floor. Types not listed, such as "economy",
     * use a multiplier of 1.0.
     */
    private fun estimatedFare(type: String, km: Double, durationMin: Double? = routeDurationMin): Double {
        val multiplier = when (type.lowercase()) {
            "bike" -> 0.55
            "cng" -> 0.72
            "premium" -> 1.45
            "luxury" -> 1.9
            "share" -> 0.75
            else -> 1.0
        }
        // Duration only counts when it is a positive value
        val durationCost = if (durationMin != null && durationMin > 0.0) durationMin * 2.0 else 0.0
        val base = (50.0 + km * 22.0 + durationCost) * multiplier
        // The 80 floor applies after the multiplier, so cheap types never quote below it. The
        // result is rounded to a whole number.
        return kotlin.math.round(base.coerceAtLeast(80.0))
    }

    private fun demoFallbackVehicles(km: Double): List<Vehicle> {
        return listOf(
            Vehicle().apply {
                vehicleType = "bike"
                displayName = "Bike"
                arrivalTime = "~3 min est."
                capacity = 1
                rating = 4.7
                totalPrice = estimatedFare("bike", km)
                // With zero or negative km a fixed rate is used, so the division by km never runs
                // on those values.
                basePricePerKm = if (km > 0.0) totalPrice / km else 12.0
            },
            Vehicle().apply {
                vehicleType = "economy"
                displayName = "Car"
                arrivalTime = "~5 min est."
                capacity = 4
                rating = 4.6
                totalPrice = estimatedFare("economy", km)
                basePricePerKm = if (km > 0.0) totalPrice / km else 22.0
            },
            Vehicle().apply {
                vehicleType = "cng"
                displayName = "CNG"
                arrivalTime = "~4 min est."
                capacity = 3
                rating = 4.5
                totalPrice = estimatedFare("cng", km)
                basePricePerKm = if (km > 0.0) totalPrice / km else 15.0
            },
            Vehicle().apply {
                vehicleType = "luxury"
                displayName = "Premium"
                arrivalTime = "~6 min est."
                capacity = 4
                rating = 4.9
                totalPrice = estimatedFare("luxury", km)
                basePricePerKm = if (km > 0.0) totalPrice / km else 35.0
            }
        )
    }

    fun createSafetyShareTrip() {
        viewModelScope.launch {
            try {
                val body = linkedMapOf(
                    "user_id" to userId,
                    "vehicle_type" to "economy",
                    "distance_km" to distanceKm,
                    "pickup" to mapOf("lat" to pickupLat, "lng" to pickupLng, "address" to pickupAddress),
                    "drop" to mapOf("lat" to dropLat, "lng" to dropLng, "address" to dropAddress)
                )
                val res = apiService.createRideTrip(body).await()
                val data = res.data as Map<*, *>?
                if (res.success && data != null) {
                    lastTripId = data["id"] as? String
                    safetyShareToken = data["safety_share_token"] as? String
                    safetyShareUrl = data["safety_share_url"] as? String
                        ?: safetyShareToken?.let { "${ApiClient.currentBaseUrl}ride/safety/$it" }
                } else {
                    searchError = res.message ?: "Could not create safety share"
                }
            } catch (e: Exception) {
                searchError = e.message ?: "Safety share failed"
            }
        }
    }

    fun startSearching() {
        // Set before the coroutine starts so the UI switches to searching at once. Every failure
        // path below sets it back to step 1.
        searching = true
        bookingStep = 2
        searchError = null
        viewModelScope.launch {
            try {
                // With no selected vehicle the order is sent with a total of 50.
                val orderTotal = selectedVehicle?.totalPrice ?: 50.0

                // Matching ignores case and maps names to fixed spellings. "Cleaning" becomes
                // "Cleaner", and a blank name becomes "Ride".
                val commissionService = when {
                    serviceName.equals("Courier", true) -> "Courier"
                    serviceName.equals("Technician", true) -> "Technician"
                    serviceName.equals("Cleaner", true) || serviceName.equals("Cleaning", true) -> "Cleaner"
                    serviceName.equals("Water", true) -> "Water"
                    serviceName.equals("Booking", true) -> "Booking"
                    serviceName.equals("Branding", true) -> "Branding"
                    else -> serviceName.ifBlank { "Ride" }
                }

                val reservationMeta = mapOf("via" to "ride_flow", "service" to commissionService)
                if (commissionService == "Technician" || commissionService == "Cleaner") {
                    try {
                        // The literal 'Z' is correct only because the formatter's time zone is
                        // UTC.
                        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                            timeZone = TimeZone.getTimeZone("UTC")
                        }
                        val now = System.currentTimeMillis()
                        // The reservation window runs from one hour to three hours after now.
                        val start = Date(now + 60 * 60 * 1000)
                        val end = Date(now + 3 * 60 * 60 * 1000)
                        val reservationPayload = linkedMapOf(
                            "resource_id" to if (commissionService == "Technician") "technician_default" else "cleaner_default",
                            "resource_type" to commissionService.lowercase(),
                            "user_id" to userId,
                            "start" to fmt.format(start),
                            "end" to fmt.format(end),
                            "meta" to reservationMeta
                        )
                        apiService.createBookingCoreReservation(reservationPayload).await()
                    } catch (_: Exception) {
                        // A failed reservation does not stop the order from being created.
                    }
                }

                val profile = authRepository.getUser()
                val order = CreateOrderRequest(
                    userId = userId,
                    userPhone = profile?.phone?.takeIf { it.isNotBlank() },
                    userName = profile?.fullName?.takeIf { it.isNotBlank() } ?: profile?.email?.takeIf { it.isNotBlank() },
                    paymentMethod = "COD",
                    paymentStatus = "PENDING",
                    orderTotal = orderTotal,
                    serviceName = commissionService,
                    serviceType = commissionService.lowercase(),
                    pickupAddress = pickupAddress.ifBlank { dropAddress },
                    deliveryAddress = dropAddress.ifBlank { pickupAddress },
                    vehicleType = selectedVehicle?.displayName ?: "service",
                    distance = distanceKm
                )
                val res = apiService.createOrder(order).await()
                if (res.success && res.data != null) {
                    val orderData = res.data
                    // Falls back to an empty string when the response carries neither id.
                    val orderId = orderData?.orderId ?: orderData?.id?.toString() ?: ""
                    createdOrderId = orderId
                    // Tracking state is reset before the trip is ensured and assignment listening
                    // starts, so no distance or position carries over from an earlier order.
                    traveledKm = 0.0
                    lastTrackLat = 0.0
                    lastTrackLng = 0.0
                    finalFare = null
                    tripPhase = "searching"
                    ensureRideTrip()
                    listenForAssignment(orderId)
                } else {
                    searchError = res.message ?: "Failed to create order"
                    searching = false
                    bookingStep = 1
                }
            } catch (e: Exception) {
                searchError = e.message ?: "Network error"
                searching = false
                bookingStep = 1
            }
        }
    }
}
