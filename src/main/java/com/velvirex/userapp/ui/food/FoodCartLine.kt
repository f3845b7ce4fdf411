/*
 * One food cart entry with its per-line price.
 */
package com.velvirex.userapp.ui.food

data class FoodCartLine(
    val itemId: String,
    val name: String,
    val unitPrice: Double,
    val quantity: Int,
) {
    /**
     * Recomputed on every read, e.g. 2.5 × 3 = 7.5.
     */
    val lineTotal: Double get() = unitPrice * quantity
}
