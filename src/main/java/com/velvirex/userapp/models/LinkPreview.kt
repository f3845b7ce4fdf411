/*
 * Holds a link preview parsed by Gson: URL, title, description, image and domain, each nullable
 * and left null when its key is absent.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class LinkPreview(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("domain")
    val domain: String? = null
)
