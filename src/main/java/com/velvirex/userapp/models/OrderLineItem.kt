/*
 * Holds one order line's name, quantity, price and service reference, which Gson parses from
 * payloads that spell these keys several ways.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, so an absent key stays null rather than zero.
 */
data class OrderLineItem(
    @SerializedName(value = "name", alternate = ["itemName", "item_name", "serviceName", "title", "productName"])
    var name: String? = null,
    @SerializedName(value = "quantity", alternate = ["qty"])
    var quantity: Int? = null,
    @SerializedName(value = "price", alternate = ["unitPrice", "unit_price"])
    var price: Double? = null,
    @SerializedName(value = "serviceId", alternate = ["service_id", "serviceType"])
    var serviceId: String? = null
)
