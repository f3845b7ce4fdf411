/*
 * Immutable product record; uploaderId is optional and defaults to null when omitted.
 */
package com.velvirex.userapp.ui.water

data class WaterProduct(
    val id: String,
    val categoryId: String,
    val name: String,
    val sizeLabel: String,
    val price: Double,
    val uploaderId: String? = null,
    val imageRes: Int,
)
