/*
 * Holds the laundry feature's configuration as Gson reads it from JSON: a top-level switch and
 * commission rate, nested settings, and lists of service types, categories, items, partners,
 * banners and offers. Every constructor parameter has a default, so Kotlin emits a no-arg
 * constructor, and keys missing from the JSON keep these defaults. @SerializedName maps snake_case
 * keys onto camelCase properties, while unannotated properties match by their own name.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Each list is nullable and stays null, not empty, when its key is absent, so callers must
 * null-check before iterating.
 */
data class LaundryConfig(
    var enabled: Boolean = true,
    @SerializedName("commission_percentage") var commissionPercentage: Double = 0.0,
    var settings: LaundrySettings? = null,
    @SerializedName("service_types") var serviceTypes: List<LaundryServiceType>? = null,
    var categories: List<LaundryCategory>? = null,
    var items: List<LaundryItem>? = null,
    var partners: List<LaundryPartner>? = null,
    var banners: List<LaundryBanner>? = null,
    var offers: List<LaundryOffer>? = null
) {
    /**
     * Money amounts are plain Doubles, and the currency is kept separately as a nullable string.
     */
    data class LaundrySettings(
        @SerializedName("min_order_amount") var minOrderAmount: Double = 0.0,
        @SerializedName("pickup_fee") var pickupFee: Double = 0.0,
        @SerializedName("delivery_fee") var deliveryFee: Double = 0.0,
        @SerializedName("express_surcharge_percent") var expressSurchargePercent: Double = 0.0,
        @SerializedName("turnaround_hours") var turnaroundHours: Int = 0,
        var currency: String? = null,
        @SerializedName("maintenance_message") var maintenanceMessage: String? = null
    )

    data class LaundryServiceType(
        var id: String? = null,
        var name: String? = null,
        var enabled: Boolean = true
    )

    data class LaundryCategory(
        var id: String? = null,
        var name: String? = null,
        var icon: String? = null,
        var enabled: Boolean = true
    )

    /**
     * servicePrices is a nullable map from string keys to prices, held apart from basePrice, and
     * nothing here checks categoryId or those keys against other entries.
     */
    data class LaundryItem(
        var id: String? = null,
        var name: String? = null,
        @SerializedName("category_id") var categoryId: String? = null,
        @SerializedName("base_price") var basePrice: Double = 0.0,
        @SerializedName("service_prices") var servicePrices: Map<String, Double>? = null,
        var icon: String? = null,
        var enabled: Boolean = true
    )

    data class LaundryPartner(
        var id: String? = null,
        var name: String? = null,
        var rating: Double = 0.0,
        var reviews: Int = 0,
        var enabled: Boolean = true
    )

    data class LaundryBanner(
        var id: String? = null,
        var title: String? = null,
        var subtitle: String? = null,
        var image: String? = null,
        var enabled: Boolean = true
    )

    /**
     * discountPercent is an Int, unlike the Double percentages elsewhere.
     */
    data class LaundryOffer(
        var id: String? = null,
        var title: String? = null,
        @SerializedName("discount_percent") var discountPercent: Int = 0,
        var enabled: Boolean = true
    )
}
