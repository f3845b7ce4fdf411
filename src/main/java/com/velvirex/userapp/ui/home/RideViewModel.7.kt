package com.velvirex.userapp.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.utils.SocketManager
import io.socket.emitter.Emitter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class RideViewModel(application: Application) : AndroidViewModel(application) {

    private val apiService: ApiService = ApiClient.getApiService()

    private var pollJob: Job? = null

    private fun listenForAssignment(orderId: String) {
        val socket = SocketManager.getInstance()
        val handler = Emitter.Listener { args ->
            val data = args.firstOrNull() as? JSONObject ?: return@Listener
            val incomingId = jsonAnyToString(data.opt("orderId"))
                ?: data.optString("orderId").takeIf { it.isNotBlank() }
            if (!orderIdsMatch(incomingId, orderId)) return@Listener
            if (data.optString("status") != "rider_assigned") return@Listener

            val rName = data.optString("riderName").takeIf { it.isNotBlank() }
            val rId = coerceRiderId(
                data.opt("riderIdStr") ?: data.opt("riderId") ?: data.opt("rider_id")
            )
            val rPhone = jsonAnyToString(data.opt("riderPhone") ?: data.opt("rider_phone"))
            val rRating = if (data.has("riderRating")) data.optDouble("riderRating", 5.0) else null
            val rVehicle = data.optString("vehicleType").takeIf { it.isNotBlank() }
                ?: selectedVehicle?.displayName
            val rImage = listOf("riderImage", "profileImage", "rider_image", "profile_image")
                .mapNotNull { key -> jsonAnyToString(data.opt(key)) }
                .firstOrNull()
            mergeMatchedRider(rName, rId, rPhone, rRating, rVehicle, rImage)
            matchedOrderStatus = "On the way"
            isSearching = false
            bookingStep = 3
            tripPhase = "in_trip"
            persistActiveRideSession()
            pollJob?.cancel()
        }
        socket.on("laundry_order_status_update", handler)
        socket.on("order_status_update", handler)

        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            while (isSearching) {
                delay(2500)
                try {
                    applyOrderRiderSnapshot(orderId)
                } catch (e: Exception) {
                    // Keep polling; the next snapshot may succeed.
                }
            }
        }
    }

    private fun orderIdsMatch(a: String?, b: String?): Boolean {
        if (a.isNullOrBlank() || b.isNullOrBlank()) return false
        if (a == b) return true
        return a.trimStart(*charArrayOf()) == b.trimStart(*charArrayOf())
    }

    private fun jsonAnyToString(value: Any?): String? {
        if (value == null || value == JSONObject.NULL) return null
        return when (value) {
            is String -> value.takeIf { it.isNotBlank() && !it.equals("null", true) }
            is Number -> {
                val d = value.toDouble()
                if (d == d.toLong().toDouble()) d.toLong().toString() else d.toString()
            }
            is Boolean -> value.toString()
            else -> value.toString().takeIf { it.isNotBlank() && it != "null" }
        }
    }

    private fun coerceRiderId(value: Any?): String? {
        val s = jsonAnyToString(value) ?: return null
        if (s == "0") return null
        return s
    }

    /** Numeric rider id for chat; falls back to the digits in the id, or 0. */
    fun resolvedRiderChatId(): Int {
        val raw = matchedRiderId?.toIntOrNull()
        if (raw != null && raw > 0) return raw
        val digits = matchedRiderId?.filter { it.isDigit() }?.toIntOrNull()
        if (digits != null && digits > 0) return digits
        return 0
    }

    /** Digits and `+` only for `tel:` links. */
    fun resolvedRiderDialUri(): String? {
        val p = matchedRiderPhone?.trim().orEmpty()
        if (p.isBlank() || isPlaceholderPhone(p)) return null
        val cleaned = p.filter { it.isDigit() || it == '+' }
        if (cleaned.count { it.isDigit() } < 7) return null
        return cleaned
    }

    /**
     * Only assigns non-blank values so polls do not wipe values that are already known.
     */
    private fun mergeMatchedRider(
        name: String?,
        id: String?,
        phone: String?,
        rating: Double?,
        vehicle: String?,
        image: String?
    ) {
        if (!name.isNullOrBlank() && !name.equals("Service Man", ignoreCase = true)) {
            matchedRiderName = name
        } else if (matchedRiderName.isNullOrBlank() && !name.isNullOrBlank()) {
            matchedRiderName = name
        }
        coerceRiderId(id)?.takeIf { it.isNotBlank() }?.let { matchedRiderId = it }
        if (!phone.isNullOrBlank() && !isPlaceholderPhone(phone)) {
            matchedRiderPhone = phone.trim()
        }
        if (rating != null && rating > 0.0) {
            matchedRiderRating = rating
        }
        if (!vehicle.isNullOrBlank()) {
            matchedRiderVehicle = vehicle
        }
        if (!image.isNullOrBlank() && !image.equals("null", true)) {
            matchedRiderImage = image
        }
    }

    private fun isPlaceholderPhone(phone: String): Boolean {
        val digits = phone.filter { it.isDigit() }
        return digits.isEmpty() || phone.equals("Not available", ignoreCase = true)
    }

    private suspend fun applyOrderRiderSnapshot(orderId: String) {
        val response = apiService.getOrderById(orderId).await()
        if (response.success && response.data != null) {
            val order: Order = response.data!!
            val st = order.status?.lowercase() ?: ""
            mergeMatchedRider(
                order.riderName ?: order.riderInfo?.name,
                (order.riderId ?: order.riderInfo?.id),
                order.riderPhone ?: order.riderInfo?.phone,
                order.riderInfo?.rating,
                selectedVehicle?.displayName ?: matchedRiderVehicle,
                order.riderImage ?: order.riderInfo?.profileImage
            )
            if (matchedRiderId.isNullOrBlank() && !order.riderInfo?.id.isNullOrBlank()) {
                matchedRiderId = coerceRiderId(order.riderInfo?.id)
            }

            val riderPresent = !order.riderId.isNullOrBlank() || !order.riderInfo?.id.isNullOrBlank()
            if (st == "rider_assigned" || riderPresent) {
                matchedOrderStatus =
                    if (st == "completed") "Completed" else "On the way"
                isSearching = false
                bookingStep = 3
                if (st == "completed") {
                    settleTrip("complete")
                } else if (tripPhase == "searching") {
                    tripPhase = "in_trip"
                }
                persistActiveRideSession()
            }
        }
    }
}
