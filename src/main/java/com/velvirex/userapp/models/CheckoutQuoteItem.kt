/*
 * One line of a checkout quote request: unit price and quantity.
 */
package com.velvirex.userapp.models

data class CheckoutQuoteItem(
    val price: Double,
    val quantity: Int
)
