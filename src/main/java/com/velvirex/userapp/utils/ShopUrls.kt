/*
 * Builds a shareable product link by trimming and URL-encoding the ID as one path segment under
 * the shop origin.
 */
package com.velvirex.userapp.utils

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Builds public product page links.
 */
object ShopUrls {
    private const val SHOP_ORIGIN = "https://shop.storefront.example"

    fun productShareUrl(productId: String): String {
        val id = URLEncoder.encode(productId.trim(), StandardCharsets.UTF_8.name())
        return "$SHOP_ORIGIN/product/$id"
    }
}
