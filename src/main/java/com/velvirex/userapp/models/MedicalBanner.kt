/*
 * Holds a banner's optional id, title and subtitle, read from same-named JSON keys.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class MedicalBanner(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("subtitle") val subtitle: String? = null
)
