/*
 * Maps a legal page's JSON through Gson, keeping a plain title and body beside the En and Bn
 * variants, plus lang and updatedAt.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so any key missing from the JSON stays null.
 */
data class LegalPage(
    @SerializedName("slug")
    val slug: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("body")
    val body: String? = null,
    @SerializedName("titleEn")
    val titleEn: String? = null,
    @SerializedName("titleBn")
    val titleBn: String? = null,
    @SerializedName("bodyEn")
    val bodyEn: String? = null,
    @SerializedName("bodyBn")
    val bodyBn: String? = null,
    @SerializedName("updatedAt")
    val updatedAt: String? = null,
    @SerializedName("lang")
    val lang: String? = null
)
