/*
 * Checkout quote request body: the items plus an optional shop, promo code and currency.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class CheckoutQuoteRequest(
    val items: List<CheckoutQuoteItem>,
    @SerializedName("shop_id") val shopId: String? = null,
    @SerializedName("promo_code") val promoCode: String? = null,
    val currency: String? = null
)
