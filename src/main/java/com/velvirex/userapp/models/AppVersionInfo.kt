/*
 * Describes an available app build parsed from JSON: its version, APK link, changelog and update
 * flags.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class AppVersionInfo(
    @SerializedName("versionCode")
    val versionCode: Int = 0,
    @SerializedName("versionName")
    val versionName: String? = null,
    @SerializedName("apkUrl")
    val apkUrl: String? = null,
    @SerializedName("apkAvailable")
    val apkAvailable: Boolean = false,
    @SerializedName("forceUpdate")
    val forceUpdate: Boolean = false,
    @SerializedName("silentDownload")
    val silentDownload: Boolean = false,
    @SerializedName("changelog")
    val changelog: String? = null
) {
    /**
     * True when either flag is set; for example, forceUpdate false with silentDownload true gives
     * true.
     */
    val shouldAutoStart: Boolean get() = forceUpdate || silentDownload
}
