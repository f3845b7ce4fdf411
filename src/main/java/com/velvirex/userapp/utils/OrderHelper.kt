/*
 * Prepares order data for requests. buildOrderRequest copies the payment and fare values into a
 * CreateOrderRequest and accepts pickup, drop-off and mid-stop locations either as LocationData or
 * as String-keyed maps, which the private helpers turn into LocationData. formatOrderId gives a
 * display id for an Order.
 */
package com.velvirex.userapp.utils

import com.velvirex.userapp.models.CreateOrderRequest
import com.velvirex.userapp.models.LocationData
import com.velvirex.userapp.models.Order

object OrderHelper {
    fun convertToOrder(
        request: CreateOrderRequest
    ): Order {
        return Order()
    }

    fun formatOrderId(order: Order?): String {
        if (order == null) return ""
        // Prefers orderId, then the numeric id as text, and falls back to an empty string when
        // both are null or the order is null.
        return order.orderId ?: order.id?.toString() ?: ""
    }

    // Helper functions to handle String-based maps; a parse failure keeps the fields read so far
    private fun mapToLocationData(map: Map<String, String>?): LocationData? {
        if (map == null) return null
        val data = LocationData()
        try {
            // A key present with a null value sets 0.0, and a missing key leaves the LocationData
            // default. A non-numeric value stops the reads here, so a bad latitude also skips
            // longitude and address.
            if (map.containsKey("latitude")) data.latitude = map["latitude"]?.toDouble() ?: 0.0
            if (map.containsKey("longitude")) data.longitude = map["longitude"]?.toDouble() ?: 0.0
            if (map.containsKey("address")) data.address = map["address"]
        } catch (e: Exception) {
        }
        return data
    }

    private fun mapListToLocationDataList(mapList: List<Map<String, String>>?): List<LocationData>? {
        if (mapList == null) return null
        val resultList = mutableListOf<LocationData>()
        for (map in mapList) {
            // For a non-null map the helper never returns null, so the output holds one entry per
            // input map in the same order.
            mapToLocationData(map)?.let { resultList.add(it) }
        }
        return resultList
    }

    fun buildOrderRequest(
        userId: Int,
        paymentMethod: String?,
        paymentStatus: String?,
        orderTotal: Double,
        codAmount: Double,
        baseFare: Double,
        distanceFare: Double,
        weightCharge: Double,
        distance: Double,
        pickupData: Any?,
        dropOffData: Any?,
        midStopDataList: Any?,
        cardToken: String?
    ): CreateOrderRequest {

        val request = CreateOrderRequest().apply {
            this.userId = userId
            this.paymentMethod = paymentMethod
            this.paymentStatus = paymentStatus
            this.orderTotal = orderTotal
            this.codAmount = codAmount
            this.baseFare = baseFare
            this.distanceFare = distanceFare
            this.weightCharge = weightCharge
            this.distance = distance

            // Handle Single Objects
            if (pickupData is LocationData) {
                this.pickupData = pickupData
            } else if (pickupData is Map<*, *>) {
                // Cast to String-based Map to match the model
                @Suppress("UNCHECKED_CAST")
                this.pickupData = mapToLocationData(pickupData as? Map<String, String>)
            }

            // As with pickup above, a LocationData is used as given, a Map is converted, and any
            // other type, null included, leaves the request's default value.
            if (dropOffData is LocationData) {
                this.dropOffData = dropOffData
            } else if (dropOffData is Map<*, *>) {
                @Suppress("UNCHECKED_CAST")
                this.dropOffData = mapToLocationData(dropOffData as? Map<String, String>)
            }

            // Handle the List (Mid-stops)
            if (midStopDataList is List<*> && midStopDataList.isNotEmpty()) {
                // The first element alone decides how the whole list is treated, and an empty list
                // or a non-list leaves midStopDataList at its default.
                val firstItem = midStopDataList[0]

                if (firstItem is LocationData) {
                    @Suppress("UNCHECKED_CAST")
                    this.midStopDataList = midStopDataList as? List<LocationData>
                } else if (firstItem is Map<*, *>) {
                    // Cast to List of String Maps
                    @Suppress("UNCHECKED_CAST")
                    this.midStopDataList = mapListToLocationDataList(midStopDataList as? List<Map<String, String>>)
                }
            }

            this.cardToken = cardToken
        }

        return request
    }
}
