package com.velvirex.userapp.ui.cleaner

import com.velvirex.userapp.models.CartItem

/**
 * Converts a cleaner booking into a single cart line.
 */
fun CleanerBooking.toCartItem(): CartItem = CartItem(
    imageRes = service.imageRes,
    itemName = if (tierLabel != null) "${service.name} ($tierLabel)" else service.name,
    itemPrice = unitPrice,
    quantity = 1,
)
