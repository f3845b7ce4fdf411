/*
 * Holds one service entry read by Gson, plus local icon and name resource ids that default to 0.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class Service constructor(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("icon") var iconName: String? = null,
    @SerializedName("status") var status: String? = null,
    @SerializedName("is_enabled") var isEnabled: Boolean? = null,
    @SerializedName("order") var order: Int? = null,
    @SerializedName("serial") var serial: Int? = null,
    @SerializedName("sort_order") var sortOrder: Int? = null,
    var iconResId: Int = 0,
    var nameResId: Int = 0
) {
    /**
     * Uses the first non-null of sortOrder, serial and order: with sortOrder null and serial 3 it
     * gives 3, and all null gives null.
     */
    fun displayOrderKey(): Int? = sortOrder ?: serial ?: order
}
