/*
 * Category row read from JSON, with the sort_order and is_active keys mapping to sortOrder and
 * isActive.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class ShopCategory(
    var id: String? = null,
    var name: String? = null,
    var icon: String? = null,
    @SerializedName("sort_order") var sortOrder: Int = 0,
    @SerializedName("is_active") var isActive: Boolean = false
)
