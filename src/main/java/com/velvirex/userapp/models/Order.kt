/*
 * Describes an order as Gson reads it from JSON, with every property nullable so that keys absent
 * from a payload stay null instead of failing the parse. Most keys accept a camelCase name or a
 * snake_case alternate, and serialising writes the camelCase name. Nested types hold locations,
 * rider details, stops and line items. Two fields go through custom adapters instead of Gson's
 * default conversion.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class Order(
    @JsonAdapter(SafeCoerceToIntAdapter::class)
    @SerializedName(value = "id", alternate = ["order_numeric_id"])     var id: Int? = null,
    @SerializedName(value = "orderId", alternate = ["order_id"])    var orderId: String? = null,
    @SerializedName(value = "userId", alternate = ["user_id"])   var userId: Int? = null,
    var status: String? = null,
    @SerializedName(value = "totalAmount", alternate = ["total_amount"])  var totalAmount: Double? = null,
    @SerializedName(value = "paymentMethod", alternate = ["payment_method"])    var paymentMethod: String? = null,
    @SerializedName(value = "paymentStatus", alternate = ["payment_status"])   var paymentStatus: String? = null,
    @SerializedName(value = "createdAt", alternate = ["created_at"])    var createdAt: String? = null,
    @SerializedName(value = "updatedAt", alternate = ["updated_at"])    var updatedAt: String? = null,
    // Some payloads use camelCase, others snake_case
    @SerializedName(value = "pickupAddress", alternate = ["pickup_address"]) var pickupAddress: String? = null,
    @SerializedName(value = "deliveryAddress", alternate = ["delivery_address"]) var deliveryAddress: String? = null,
    @SerializedName(value = "pickupLocation", alternate = ["pickup_location"]) var pickupLocation: LocationData? = null,
    @SerializedName(value = "deliveryLocation", alternate = ["delivery_location"]) var deliveryLocation: LocationData? = null,
    // Rider details
    @JsonAdapter(SafeCoerceToStringAdapter::class)
    @SerializedName(value = "riderId", alternate = ["rider_id"]) var riderId: String? = null,
    @SerializedName(value = "riderName", alternate = ["rider_name"]) var riderName: String? = null,
    @SerializedName(value = "riderPhone", alternate = ["rider_phone"]) var riderPhone: String? = null,
    @SerializedName(value = "riderImage", alternate = ["rider_image"]) var riderImage: String? = null,
    @SerializedName(value = "riderInfo", alternate = ["rider_info"]) var riderInfo: RiderInfo? = null,
    @SerializedName(value = "riderLat", alternate = ["rider_lat"]) var riderLat: Double? = null,
    @SerializedName(value = "riderLng", alternate = ["rider_lng"]) var riderLng: Double? = null,
    var riderCurrentLatitude: Double? = null,
    var riderCurrentLongitude: Double? = null,
    // Stops-based multi-address support
    @SerializedName("stops") var stops: List<OrderStop>? = null,
    @SerializedName(value = "serviceType", alternate = ["service_type"]) var serviceType: String? = null,
    // Line items from the order payload
    @SerializedName("items") var items: List<OrderLineItem>? = null,
    @SerializedName("category") var category: String? = null,
    // Parcel details
    @SerializedName(value = "deliveryFee", alternate = ["delivery_fee"]) var deliveryFee: Double? = null,
    @SerializedName(value = "senderName", alternate = ["sender_name"]) var senderName: String? = null,
    @SerializedName(value = "parcelName", alternate = ["parcel_name"]) var parcelName: String? = null,
    @SerializedName(value = "vehicleType", alternate = ["vehicle_type"]) var vehicleType: String? = null,
    @SerializedName(value = "riderVehicle", alternate = ["rider_vehicle"]) var riderVehicle: String? = null,
    @SerializedName(value = "statusUpdates", alternate = ["status_updates"]) var statusUpdates: String? = null,
    // Laundry details
    @SerializedName(value = "totalItems", alternate = ["total_items"]) var totalItems: Int? = null,
    @SerializedName(value = "totalRate", alternate = ["total_rate"]) var totalRate: Double? = null,
    @SerializedName(value = "vatAmount", alternate = ["vat_amount"]) var vatAmount: Double? = null,
    @SerializedName(value = "queueNumber", alternate = ["queue_number"]) var queueNumber: Int? = null,
    @SerializedName(value = "processingCompletedAt", alternate = ["processing_completed_at"]) var processingCompletedAt: String? = null
)
