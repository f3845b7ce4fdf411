package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * FCM Token Request Model
 */
data class FCMTokenRequest(
    @SerializedName("user_id")
    var userId: Int = 0,
    @SerializedName("fcm_token")
    var fcmToken: String? = null,
    @SerializedName("device_id")
    var deviceId: String? = null
)
