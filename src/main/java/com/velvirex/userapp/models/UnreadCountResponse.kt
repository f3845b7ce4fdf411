/*
 * Unread count read from the snake_case unread_count key, or zero when absent.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class UnreadCountResponse(
    @SerializedName("unread_count") var unreadCount: Int = 0
)
