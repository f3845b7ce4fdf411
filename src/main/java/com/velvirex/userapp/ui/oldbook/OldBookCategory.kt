/*
 * Gson-mapped note category, ordered by sortOrder; any key missing from the JSON keeps its
 * default, zero for sortOrder.
 */
package com.velvirex.userapp.ui.oldbook

import com.google.gson.annotations.SerializedName

data class OldBookCategory(
    val id: String = "",
    val title: String = "",
    val icon: String? = null,
    val enabled: Boolean = true,
    @SerializedName("sortOrder") val sortOrder: Int = 0,
)
