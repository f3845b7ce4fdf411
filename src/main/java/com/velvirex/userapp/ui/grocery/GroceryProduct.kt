/*
 * Immutable product record tied to a category by its categoryId string.
 */
package com.velvirex.userapp.ui.grocery

data class GroceryProduct(
    val id: String,
    val categoryId: String,
    val name: String,
    val unitLabel: String,
    val price: Double,
)
