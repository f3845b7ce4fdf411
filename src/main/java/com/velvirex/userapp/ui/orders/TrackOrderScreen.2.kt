package com.velvirex.userapp.ui.orders

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.models.TimelineEvent
import com.velvirex.userapp.ui.home.ActiveCourierSession
import java.util.Locale

private fun String.looksLaundry(order: Order?): Boolean =
    startsWith("LAU", ignoreCase = true) ||
        startsWith("LND", ignoreCase = true) ||
        order?.serviceType?.contains("laundry", ignoreCase = true) == true

private fun Order?.looksCourier(): Boolean {
    val type = this?.serviceType?.lowercase(Locale.ROOT) ?: ""
    return type.contains("courier") || type.contains("parcel") || type.contains("delivery")
}

private suspend fun loadTrackOrder(
    context: Context,
    messageState: MutableState<String?>,
    orderState: MutableState<Order?>,
    loadingState: MutableState<Boolean>,
    laundryState: MutableState<Boolean>,
    timelineState: MutableState<List<TimelineEvent>>,
    trackingNumber: String
) {
    if (trackingNumber.isBlank()) {
        messageState.value = "Enter a tracking number"
        orderState.value = null
        return
    }
    loadingState.value = true
    messageState.value = null
    try {
        val resp = ApiClient.apiService.getOrderById(trackingNumber).await()
        if (!resp.success || resp.data == null) {
            // Not found as a regular order: try it as a laundry order.
            val laundry = ApiClient.apiService.getLaundryOrderDetail(trackingNumber).await()
            if (laundry.success && laundry.data != null) {
                orderState.value = laundry.data
                laundryState.value = true
            } else {
                orderState.value = null
                // The laundry lookup's message takes precedence over the first lookup's message.
                messageState.value = laundry.message ?: resp.message ?: "Order not found"
            }
            return
        }
        orderState.value = resp.data
        // Laundry orders end here, so they never fetch a timeline and never touch the saved
        // courier session.
        laundryState.value = trackingNumber.looksLaundry(resp.data)
        if (laundryState.value) return

        try {
            val tlResp = ApiClient.apiService.getOrderTimeline(trackingNumber).await()
            timelineState.value = tlResp.data ?: emptyList()
        } catch (e: Exception) {
            timelineState.value = emptyList()
        }
        // The courier tracking endpoint is tried only when the order timeline failed or came back
        // empty. Any error there is swallowed and the timeline stays empty.
        if (timelineState.value.isEmpty()) {
            try {
                val courierResp = ApiClient.apiService.courierTrack(trackingNumber).await()
                val body = courierResp.data
                val timelineData = body?.get("timeline") as? List<*> ?: emptyList<Any>()
                if (courierResp.success && body != null && timelineData.isNotEmpty()) {
                    timelineState.value = timelineData.mapIndexed { index, item ->
                        val map = item as Map<*, *>
                        TimelineEvent(
                            date = map["at"] as? String ?: map["date"] as? String,
                            state = map["state"] as? String ?: map["status"] as? String,
                            description = map["note"] as? String ?: map["description"] as? String,
                            hasDashedLine = index < timelineData.lastIndex,
                            isLastItem = index == timelineData.lastIndex
                        )
                    }
                }
            } catch (e: Exception) {}
        }
        // A missing status counts as in progress, so a courier order without one is saved as the
        // active session.
        val status = orderState.value?.status ?: "in_progress"
        val isCourierDelivery = orderState.value.looksCourier() ||
            ActiveCourierSession.matchesOrder(context, trackingNumber)
        if (isCourierDelivery) {
            when (status.lowercase()) {
                "completed", "delivered", "cancelled", "canceled" -> {
                    // This only clears the session when it belongs to this tracking number, so
                    // looking up another finished order leaves a different active session alone.
                    if (ActiveCourierSession.matchesOrder(context, trackingNumber)) {
                        ActiveCourierSession.clear(context)
                    }
                }
                else -> ActiveCourierSession.save(context, trackingNumber, status)
            }
        }
    } catch (e: Exception) {
        messageState.value = e.message ?: "Network error"
        orderState.value = null
    } finally {
        loadingState.value = false
    }
}
