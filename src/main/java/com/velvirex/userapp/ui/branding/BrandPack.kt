/*
 * Catalogue entry for a branding pack; when the JSON omits them, a pack is enabled and allows two
 * revisions.
 */
package com.velvirex.userapp.ui.branding

import com.google.gson.annotations.SerializedName

data class BrandPack(
    val id: String = "",
    val name: String = "",
    @SerializedName("shortDescription") val shortDescription: String = "",
    val description: String = "",
    val deliverables: String = "",
    @SerializedName("revisionLimit") val revisionLimit: Int = 2,
    val price: Double = 0.0,
    val enabled: Boolean = true,
)
