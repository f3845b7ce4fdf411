/*
 * Gson-mapped stop on an order; every field is nullable and defaults to null, so keys missing from
 * the JSON leave the property unset.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class OrderStop(
    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("stop_type")
    var stopType: String? = null,

    @SerializedName("address")
    var address: String? = null,

    @SerializedName("latitude")
    var latitude: Double? = null,

    @SerializedName("longitude")
    var longitude: Double? = null,

    @SerializedName("stop_sequence")
    var stopSequence: Int? = null,

    @SerializedName("draft_id")
    var draftId: Int? = null
)
