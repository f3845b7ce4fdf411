/*
 * Collects everything needed to place an order in one mutable data class: customer, payment, fare
 * parts, distance, pickup, drop-off and mid-stop locations, cart items and an open-ended brief
 * map. Three body properties expose other names over the stored fields, so writing totalAmount
 * changes orderTotal itself.
 */
package com.velvirex.userapp.models

/**
 * Only constructor parameters take part in equals, hashCode, toString, copy and componentN, so the
 * three alias properties below add nothing to those. Every parameter has a default, so the class
 * can be built with no arguments.
 */
data class CreateOrderRequest(
    var userId: Int = 0,
    var userPhone: String? = null,
    var userName: String? = null,
    var paymentMethod: String? = null,
    var paymentStatus: String? = null,
    var orderTotal: Double = 0.0,
    var codAmount: Double = 0.0,
    var baseFare: Double = 0.0,
    var distanceFare: Double = 0.0,
    var weightCharge: Double = 0.0,
    var distance: Double = 0.0,
    var pickupData: LocationData? = null,
    var dropOffData: LocationData? = null,
    var midStopDataList: List<LocationData>? = null,
    var cardToken: String? = null,
    var vehicleType: String? = null,
    var deliverySla: String? = null,
    var paymentGatewayResponse: String? = null,
    var serviceName: String? = null,
    var pickupAddress: String? = null,
    var deliveryAddress: String? = null,
    var items: List<CartItem>? = null,
    var transactionId: String? = null,
    var txHash: String? = null,
    var serviceType: String? = null,
    var currency: String? = null,
    var pin: String? = null,
    var deviceId: String? = null,
    var packId: String? = null,
    var brief: Map<String, Any?>? = null
) {
    // Alias for pickupData
    val pickupLocation: LocationData?
        get() = pickupData

    // Alias for dropOffData
    val deliveryLocation: LocationData?
        get() = dropOffData

    // Alias for orderTotal
    var totalAmount: Double
        get() = orderTotal
        set(value) { orderTotal = value }
}
