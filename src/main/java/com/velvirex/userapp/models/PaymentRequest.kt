/*
 * Gson body for a payment; every field is nullable and mutable so it can be filled in step by
 * step, and Gson drops null fields by default.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class PaymentRequest(
    @SerializedName("order_id")
    var orderId: String? = null,
    
    @SerializedName("user_id")
    var userId: Int? = null,
    
    @SerializedName("amount")
    var amount: Double? = null,
    
    @SerializedName("payment_method")
    var paymentMethod: String? = null,
    
    @SerializedName("card_token")
    var cardToken: String? = null
)
