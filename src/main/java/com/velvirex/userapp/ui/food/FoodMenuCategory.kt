package com.velvirex.userapp.ui.food

/**
 * A menu category.
 */
data class FoodMenuCategory(
    val id: String,
    val title: String
)
