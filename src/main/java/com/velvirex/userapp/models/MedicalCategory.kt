package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * With no no-argument constructor, Gson skips these defaults, so an absent "enabled" reads as
 * false.
 */
data class MedicalCategory(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("enabled") val enabled: Boolean = true
) {
    companion object {
        /** The category whose chip opens the medicine options instead of a doctor list. */
        val Medicine = MedicalCategory(id = "medicine", name = "Medicine")
    }
}
