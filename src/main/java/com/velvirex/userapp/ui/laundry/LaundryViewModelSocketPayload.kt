/*
 * Turns a socket event for an order into an Order and passes it to onRiderAssigned. It prefers the
 * order that fetchAssignedOrder returns.
 */
package com.velvirex.userapp.ui.laundry

import com.velvirex.userapp.models.Order
import org.json.JSONObject

private suspend fun LaundryViewModel.handleSocketPayload(
    orderId: String,
    status: String,
    data: JSONObject,
    onRiderAssigned: (Order) -> Unit
) {
    var order = fetchAssignedOrder(orderId)
    // The fallback uses only the socket data. Each rider field reads the camelCase key first and
    // uses the snake_case key when that is blank or missing.
    if (order == null) {
        order = Order().apply {
            this.orderId = orderId
            this.status = status
            this.riderName = (data.optString("riderName").takeIf { it.isNotBlank() } ?: data.optString("rider_name"))
            this.riderPhone = (data.optString("riderPhone").takeIf { it.isNotBlank() } ?: data.optString("rider_phone"))
            this.riderImage = (data.optString("riderImage").takeIf { it.isNotBlank() } ?: data.optString("rider_image"))
            // riderId is set, as a string, only when either key is present.
            val rid = data.opt("riderId") ?: data.opt("riderIdStr")
            if (rid != null) this.riderId = rid.toString()
        }
    }
    onRiderAssigned(order)
}
