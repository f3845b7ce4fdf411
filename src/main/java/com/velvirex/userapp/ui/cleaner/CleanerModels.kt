package com.velvirex.userapp.ui.cleaner

import com.velvirex.userapp.models.CartItem

/**
 * Converts a cleaner booking into a single cart line.
 */
fun CleanerBooking.toCartItem(): CartItem = CartItem(
    imageRes = service.imageRes,
    name = if (tierLabel != null) "${service.name} ($tierLabel)" else service.name,
    price = unitPrice,
    quantity = 1,
)
