/*
 * Describes a configuration tree, read from JSON through Gson annotations: a top-level enabled
 * flag, fixed and percentage commission values, and optional settings plus lists of categories,
 * products and partners, which stay null when left out.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class WaterConfig(
    var enabled: Boolean = true,
    @SerializedName("commission_fixed") var commissionFixed: Double = 0.0,
    @SerializedName("commission_percentage") var commissionPercentage: Double = 0.0,
    var settings: WaterSettings? = null,
    var categories: List<WaterCategoryDto>? = null,
    var products: List<WaterProductDto>? = null,
    var partners: List<WaterPartnerDto>? = null
) {
    /**
     * Omitted arguments fall back to a delivery fee of 30.0 and a minimum order amount of 0.0.
     */
    data class WaterSettings(
        @SerializedName("min_order_amount") var minOrderAmount: Double = 0.0,
        @SerializedName("delivery_fee") var deliveryFee: Double = 30.0,
        var currency: String? = null,
        @SerializedName("maintenance_message") var maintenanceMessage: String? = null
    )

    /**
     * Entries without sort_order all default to 0 and so tie.
     */
    data class WaterCategoryDto(
        var id: String? = null,
        var title: String? = null,
        var icon: String? = null,
        var enabled: Boolean = true,
        @SerializedName("sort_order") var sortOrder: Int = 0
    )

    /**
     * categoryId, sizeLabel and uploaderId have no SerializedName, so Gson matches them by
     * property name rather than by a snake_case key.
     */
    data class WaterProductDto(
        var id: String? = null,
        var categoryId: String? = null,
        var name: String? = null,
        var sizeLabel: String? = null,
        var price: Double = 0.0,
        var uploaderId: String? = null,
        var image: String? = null,
        var enabled: Boolean = true,
        @SerializedName("sort_order") var sortOrder: Int = 0
    )

    data class WaterPartnerDto(
        var id: String? = null,
        var name: String? = null,
        var enabled: Boolean = true
    )
}
