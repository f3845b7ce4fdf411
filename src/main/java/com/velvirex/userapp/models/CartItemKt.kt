@file:JvmName("CartItemKt")

package com.velvirex.userapp.models

/**
 * Convenience extension to convert a [ShopProduct]
 * into a [CartItem] ready to add to the cart.
 *
 * Usage:
 *   val item = shopProduct.toCartItem(quantity = 1)
 */
fun ShopProduct.toCartItem(
    quantity: Int = 1,
    size: String? = null,
    color: String? = null,
    imageRes: Int = 0       // drawable resource id
): CartItem = CartItem(
    imageRes      = imageRes,
    name          = name ?: "",
    price         = price,
    quantity      = quantity,
    size          = size,
    color         = color,
    imageUrl      = imageUrl ?: legacyImage,
    productId     = id,
    shopId        = shopId,
    merchantId    = merchantId,
    uploaderId    = uploaderId ?: merchantId,
    uploaderType  = uploaderType ?: "merchant"
)
