/*
 * Holds the display state for one product card, filled either by Gson from the snake_case JSON
 * keys named in SerializedName or by fromApiProduct from a ShopProduct. fromApiProduct first runs
 * the six-argument constructor, which assigns a random review count and default flags. It then
 * overwrites id, image URL, rating, review count, distance, merchant, shop and category from the
 * product, so the random count never survives that path.
 */
package com.velvirex.userapp.models

import com.velvirex.userapp.R
import com.google.gson.annotations.SerializedName

data class Shop(
    var id: String? = null,
    var name: String? = null,
    var imageResId: Int = 0,
    @SerializedName("image_url") var imageUrl: String? = null,
    var weight: String? = null,
    var price: String? = null,
    @SerializedName("original_price_display") var originalPrice: String? = null,
    @SerializedName("discount_label") var discount: String? = null,
    var isAdded: Boolean = false,
    var isWishlisted: Boolean = false,
    var rating: Float = 4.5f,
    @SerializedName("review_count") var reviewCount: Int = 0,
    @SerializedName("shop_distance") var shopDistance: String? = "1.2 km", // Shop distance from user
    @SerializedName("merchant_id") var merchantId: String? = null,
    @SerializedName("merchant_name") var merchantName: String? = null,
    @SerializedName("shop_id") var shopId: String? = null,
    @SerializedName("shop_name") var shopName: String? = null,
    var category: String? = null,
    @SerializedName("unit") var unit: String? = null
) {
    // Secondary constructor
    constructor(name: String?, imageResId: Int, weight: String?, price: String?, originalPrice: String?, discount: String?) : this() {
        this.name = name
        this.imageResId = imageResId
        this.weight = weight
        this.price = price
        this.originalPrice = originalPrice
        this.discount = discount
        this.isAdded = false
        this.isWishlisted = false
        this.rating = 4.5f
        // Math.random() is in [0, 1), so the count runs from 0 to 499; for example, 0.734 × 500
        // truncates to 367.
        this.reviewCount = (Math.random() * 500).toInt() // Generate a random dummy count
        this.shopDistance = "1.2 km" // Default dummy distance
    }

    companion object {
        fun fromApiProduct(product: ShopProduct): Shop {
            // A null priceDisplay falls back to the taka sign followed by the raw price, and a
            // null unit becomes an empty weight string.
            val shop = Shop(
                name = product.name,
                imageResId = R.drawable.ic_image_placeholder,
                weight = product.unit ?: "",
                price = product.priceDisplay ?: ("৳" + product.price),
                originalPrice = product.originalPriceDisplay,
                discount = product.discountLabel
            )
            shop.id = product.id
            shop.imageUrl = product.imageUrl
            shop.rating = product.rating
            shop.reviewCount = product.reviewCount
            // A null product distance gets the same 1.2 km default the constructor sets.
            shop.shopDistance = product.shopDistance ?: "1.2 km"
            shop.merchantId = product.merchantId
            shop.merchantName = product.merchantName
            shop.shopId = product.shopId
            shop.shopName = product.shopName
            // The unit field stays null on this path because the product's unit only feeds weight.
            shop.category = product.category
            return shop
        }
    }
}
