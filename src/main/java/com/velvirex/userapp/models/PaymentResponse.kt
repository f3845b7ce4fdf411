/*
 * Payment result; with no serialized names, JSON keys must match the property names.
 */
package com.velvirex.userapp.models

data class PaymentResponse(
    var success: Boolean = false,
    var message: String? = null,
    var transactionId: String? = null,
    var paymentId: String? = null
)
