/*
 * Restaurant data; delivery time is stored as text, fee as an Int.
 */
package com.velvirex.userapp.ui.food

data class FoodRestaurant(
    val id: String,
    val name: String,
    val cuisine: String,
    val rating: Double,
    val deliveryMinutes: String,
    val deliveryFee: Int,
    val imageEmoji: String = "🍽",
)
