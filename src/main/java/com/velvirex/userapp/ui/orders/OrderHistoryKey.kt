package com.velvirex.userapp.ui.orders

import com.velvirex.userapp.models.OrderHistory

/**
 * List key built from the trimmed order id, the raw creation time and the order's hash code.
 */
internal object OrderHistoryKey : Function1<OrderHistory, Any> {
    override fun invoke(order: OrderHistory): Any {
        // A blank or whitespace id becomes "blank" and a null time becomes empty, so id " 42 "
        // with no time gives "42--" plus the hash.
        val orderIdSegment = order.orderId.trim().ifBlank { "blank" }
        val createdSegment = order.createdAtRaw.orEmpty()
        return "$orderIdSegment-$createdSegment-${order.hashCode()}"
    }
}
