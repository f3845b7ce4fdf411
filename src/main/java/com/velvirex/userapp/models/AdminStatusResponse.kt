/*
 * Admin status read through Gson, with an active flag and a last-activity number that default to
 * false and 0.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class AdminStatusResponse(
    @SerializedName("isActive") var isActive: Boolean = false,
    @SerializedName("lastActivity") var lastActivity: Long = 0
)
