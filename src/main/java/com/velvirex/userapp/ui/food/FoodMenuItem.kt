package com.velvirex.userapp.ui.food

/**
 * Represents a food menu item with all its details
 */
data class FoodMenuItem(
    val id: String,
    val categoryId: String,
    val name: String,
    val description: String,
    val price: Double
)
