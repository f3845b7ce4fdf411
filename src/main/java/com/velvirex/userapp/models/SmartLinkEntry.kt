/*
 * Smart link target; Gson accepts targetUrl or target_url as its key.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class SmartLinkEntry(
    @SerializedName(value = "targetUrl", alternate = ["target_url"]) val targetUrl: String? = null
)
