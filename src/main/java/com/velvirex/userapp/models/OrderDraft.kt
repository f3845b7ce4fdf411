/*
 * Gson model of a draft's id, user, service type and status, read only under snake_case keys.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class OrderDraft(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("user_id") var userId: Int? = null,
    @SerializedName("service_type") var serviceType: String? = null,
    @SerializedName("status") var status: String? = null
)
