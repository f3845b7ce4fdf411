/*
 * Holds the cleaning-service configuration as nested data classes, with @SerializedName mapping
 * snake_case JSON keys onto camelCase properties. Categories, banners and services are separate
 * lists that refer to one another only through string ids such as categoryId and serviceId, and
 * nothing here checks that those ids match.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so a missing key keeps its default value; the lists
 * stay null rather than empty when absent.
 */
data class CleanerConfig(
    var enabled: Boolean = true,
    var settings: CleanerSettings? = null,
    var categories: List<CleanerCategoryDto>? = null,
    var banners: List<CleanerBannerDto>? = null,
    var services: List<CleanerServiceDto>? = null
) {
    /**
     * Amounts are plain Doubles with no currency scaling, and the currency string is kept
     * separately from them.
     */
    data class CleanerSettings(
        @SerializedName("min_order_amount") var minOrderAmount: Double = 200.0,
        @SerializedName("visit_fee") var visitFee: Double = 50.0,
        var currency: String? = "BDT",
        @SerializedName("maintenance_message") var maintenanceMessage: String? = null
    )

    data class CleanerCategoryDto(
        var id: String? = null,
        var title: String? = null,
        var icon: String? = null,
        var enabled: Boolean = true,
        @SerializedName("sort_order") var sortOrder: Int = 0
    )

    /**
     * The base price may be null while each tier price defaults to 0.0, so code reading these must
     * handle a service with no base price.
     */
    data class CleanerServiceDto(
        var id: String? = null,
        @SerializedName("category_id") var categoryId: String? = null,
        var name: String? = null,
        @SerializedName("short_description") var shortDescription: String? = null,
        var description: String? = null,
        var image: String? = null,
        var price: Double? = null,
        var rating: Double? = null,
        @SerializedName("review_count") var reviewCount: Int? = null,
        var tiers: List<CleanerTierDto>? = null,
        var enabled: Boolean = true,
        @SerializedName("sort_order") var sortOrder: Int = 0
    )

    data class CleanerTierDto(
        var id: String? = null,
        var label: String? = null,
        var price: Double = 0.0,
        @SerializedName("discount_label") var discountLabel: String? = null,
        var enabled: Boolean = true
    )

    /**
     * A banner may carry a categoryId, a serviceId, both or neither.
     */
    data class CleanerBannerDto(
        var id: String? = null,
        var title: String? = null,
        var subtitle: String? = null,
        @SerializedName("discount_label") var discountLabel: String? = null,
        @SerializedName("category_id") var categoryId: String? = null,
        @SerializedName("service_id") var serviceId: String? = null,
        var image: String? = null,
        var enabled: Boolean = true,
        @SerializedName("sort_order") var sortOrder: Int = 0
    )
}
