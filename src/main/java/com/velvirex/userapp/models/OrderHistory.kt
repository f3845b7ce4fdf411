package com.velvirex.userapp.models

/**
 * Only category is mutable, and it takes part in equals and hashCode, so changing it while the
 * object is a hash set member or map key breaks lookups.
 */
data class OrderHistory(
    val orderId: String,                  // Internal order ID
    val trackingId: String,               // Tracking ID shown to the user
    val origin: String,                   // Formatted Sender Address
    val destination: String,              // Formatted Recipient Address
    val originDate: String,               // Date/time at origin
    val destinationDate: String,          // Date/time at destination
    val status: String,                   // Raw Status
    val displayStatus: String,            // Friendly Status
    val progressStage: Int,               // Progress stage of the order
    val isCancelled: Boolean,             // Whether the order was cancelled
    val totalAmount: Double? = null,      // Optional: total price
    var category: String? = null,
    val serviceIconRes: Int? = null,       // Optional icon resource for the service
    val createdAtRaw: String? = null      // Raw createdAt value
)
