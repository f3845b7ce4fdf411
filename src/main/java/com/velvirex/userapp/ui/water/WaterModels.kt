/*
 * Maps a WaterProduct to a CartItem for a given quantity, and defines the category record.
 */
package com.velvirex.userapp.ui.water

import com.velvirex.userapp.models.CartItem

fun WaterProduct.toCartItem(quantity: Int) = CartItem(
    imageRes,
    name,
    price,
    quantity,
    sizeLabel,
    null,
    null,
)

data class WaterCategory(val id: String, val title: String, val imageRes: Int)
