/*
 * Models one notification as a serializable record whose Gson-mapped fields follow snake_case JSON
 * keys, and derives a display color from its type.
 */
package com.velvirex.userapp.models

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale

/**
 * Every field is mutable and defaulted, so an instance can be built empty and filled afterwards.
 */
data class Notification(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("user_id") var userId: Int = 0,
    @SerializedName("notification_type") var notificationType: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("is_read") var isRead: Boolean = false,
    @SerializedName("related_id") var relatedId: Int? = null,
    @SerializedName("metadata") var metadata: String? = null,
    @SerializedName("created_at") var createdAt: String? = null
) : Serializable {

    fun getIconColor(): Int {
        // Lowercasing with the root locale makes the match case-insensitive on any device
        // language; for example "ORDER" still yields green.
        return when (notificationType?.lowercase(Locale.ROOT)) {
            // A missing type gives gray, while any type not listed below falls through to blue.
            null -> Color.GRAY
            "order" -> Color.parseColor("#4CAF50")      // Green
            "delivery" -> Color.parseColor("#4CAF50")   // Green
            "cancel" -> Color.parseColor("#F44336")     // Red
            "hold" -> Color.parseColor("#FF9800")       // Orange
            "warning" -> Color.parseColor("#FF9800")    // Orange
            "error" -> Color.parseColor("#F44336")      // Red
            else -> Color.parseColor("#2196F3")         // Blue
        }
    }
}
