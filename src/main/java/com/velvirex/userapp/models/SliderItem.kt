package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * One banner of a slider (home, shop, laundry). Both fields are vars so callers can rewrite the
 * image URL to a full media URL in place.
 */
data class SliderItem(
    @SerializedName(value = "imageUrl", alternate = ["image_url", "image"]) var imageUrl: String? = null,
    @SerializedName("title") var title: String? = null
)
