/*
 * Holds one cart line: what the shopper sees (name, price, quantity, size, color, image) plus
 * optional ids tying it to the product, shop, owner or a service-specific record, with
 * @SerializedName mapping those ids to snake_case JSON keys.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Only name, price and quantity lack defaults, so an item can be built from just those three;
 * quantity alone is var, and since this is a data class, changing it also changes equals and
 * hashCode.
 */
data class CartItem(
    val imageRes: Int = 0,
    val name: String,
    val price: Double,
    var quantity: Int,
    val size: String? = null,
    val color: String? = null,
    val imageUrl: String? = null,

    @SerializedName("product_id") val productId: String? = null,
    @SerializedName("shop_id") val shopId: String? = null,
    @SerializedName("merchant_id") val merchantId: String? = null,

    // who owns this listing
    @SerializedName("uploader_id") val uploaderId: String? = null,
    @SerializedName("uploader_type") val uploaderType: String? = null,

    // Service-specific links back to what was ordered
    @SerializedName("id") val id: Int? = null,
    @SerializedName("menu_item_id") val menuItemId: Int? = null,
    @SerializedName("food_item_id") val foodItemId: Int? = null,
    @SerializedName("item_id") val itemId: String? = null,
    @SerializedName("service_id") val serviceId: String? = null,
    @SerializedName("store_id") val storeId: String? = null,
    @SerializedName("category") val category: String? = null,
    @SerializedName("courier_stop_id") val courierStopId: String? = null,
    @SerializedName("service_mode") val serviceMode: String? = null,
    @SerializedName("brand_kit_pack_id") val brandKitPackId: String? = null,
    @SerializedName("note_id") val noteId: String? = null
)
