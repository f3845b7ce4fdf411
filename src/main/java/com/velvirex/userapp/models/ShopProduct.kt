/*
 * Holds one shop product as parsed from JSON by Gson, whose @SerializedName annotations map
 * snake_case keys onto these properties. Several values arrive under two separate keys, each kept
 * in its own property: discount and discount_label, image and image_url, reviews and review_count,
 * stock and stock_quantity. Prices come both as numbers and as ready-made display strings, and
 * optional groups cover per-piece or per-box pricing and plot-size pricing.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * and Gson fills missing keys with these defaults: 0 for numbers, "GENERAL" for productType,
 * "Merchant" for merchantType. Only ownerUserId accepts alternate keys, so owner_user_id,
 * ownerUserId and linked_user_id all land in that one Int.
 */
data class ShopProduct(
    val id: String? = null,
    val name: String? = null,
    val description: String? = null,
    val category: String? = null,
    val unit: String? = null,
    val price: Double = 0.0,
    @SerializedName("price_usd") val priceUsd: Double = 0.0,
    @SerializedName("price_display") val priceDisplay: String? = null,
    @SerializedName("original_price") val originalPrice: Double? = null,
    @SerializedName("original_price_display") val originalPriceDisplay: String? = null,
    @SerializedName("discount_label") val discountLabel: String? = null,
    @SerializedName("discount") val legacyDiscount: String? = null,
    @SerializedName("discount_percentage") val discountPercentage: Int = 0,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("image") val legacyImage: String? = null,
    val rating: Float = 0f,
    @SerializedName("review_count") val reviewCount: Int = 0,
    @SerializedName("reviews") val legacyReviews: Int = 0,
    @SerializedName("shop_distance") val shopDistance: String? = null,
    @SerializedName("merchant_id") val merchantId: String? = null,
    @SerializedName("merchant_name") val merchantName: String? = null,
    @SerializedName("sold_by") val soldBy: String? = null,
    @SerializedName("shop_id") val shopId: String? = null,
    @SerializedName("shop_name") val shopName: String? = null,
    @SerializedName("product_type") val productType: String? = "GENERAL",
    @SerializedName("stock_quantity") val stockQuantity: Int = 0,
    @SerializedName("stock") val legacyStock: Int = 0,
    val sizes: List<String>? = null,
    val colors: List<String>? = null,
    val weight: String? = null,
    val volume: String? = null,

    @SerializedName("piece_price") val piecePrice: Double? = null,
    @SerializedName("box_price") val boxPrice: Double? = null,
    @SerializedName("pieces_per_box") val piecesPerBox: Int? = null,

    @SerializedName("plot_size_sqft") val plotSizeSqFt: Double? = null,
    @SerializedName("price_per_sqft") val pricePerSqFt: Double? = null,
    @SerializedName("location_map_url") val locationMapUrl: String? = null,

    @SerializedName("merchant_type") val merchantType: String? = "Merchant",
    @SerializedName("merchant_verified") val merchantVerified: Boolean = false,

    @SerializedName("uploader_id") val uploaderId: String? = null,
    @SerializedName("uploader_type") val uploaderType: String? = null,
    @SerializedName(value = "owner_user_id", alternate = ["ownerUserId", "linked_user_id"]) val ownerUserId: Int? = null,
    @SerializedName("reward_points_gain") val rewardPointsGain: Int = 0
)
