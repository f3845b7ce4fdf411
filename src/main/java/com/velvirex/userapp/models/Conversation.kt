/*
 * Gson fills each field from its SerializedName key and keeps the default when the key is absent.
 * isTyping has no annotation, so Gson maps it under its own name "isTyping". id and name below are
 * computed views over userId and userName, not stored fields.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * One inbox row: the other participant (or the group) and the latest message summary.
 * Stored locally as db.ConversationEntity; isTyping is UI state only and is not stored.
 */
data class Conversation(
    @SerializedName("userId") var userId: Int = 0,
    @SerializedName("userName") var userName: String? = null,
    @SerializedName("lastMessage") var lastMessage: String? = null,
    @SerializedName("time") var time: String? = null,
    @SerializedName("unreadCount") var unreadCount: Int = 0,
    @SerializedName("userAvatar") var userAvatar: String? = null,
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("isOnline") var isOnline: Boolean = false,
    @SerializedName("userType") var userType: String = "user",
    @SerializedName("isArchived") var isArchived: Boolean = false,
    @SerializedName("isBlocked") var isBlocked: Boolean = false,
    @SerializedName("friendStatus") var friendStatus: String = "none",
    @SerializedName("isPinned") var isPinned: Boolean = false,
    @SerializedName("lastMsgStatus") var lastMsgStatus: String = "none",
    @SerializedName("lastMsgTimestamp") var lastMsgTimestamp: Long = 0,
    @SerializedName("lastSeen") var lastSeen: String? = null,
    @SerializedName("isMuted") var isMuted: Boolean = false,
    @SerializedName("isRestricted") var isRestricted: Boolean = false,
    @SerializedName("markedUnread") var markedUnread: Boolean = false,
    @SerializedName("isGroup") var isGroup: Boolean = false,
    @SerializedName("groupId") var groupId: String? = null,
    var isTyping: Boolean = false
) {
    /**
     * Has no backing field: it always equals userId, and Gson neither reads nor writes it.
     */
    val id: Int get() = userId

    /**
     * Never null: a missing userName gives "", so callers can show or compare it without a null
     * check.
     */
    val name: String get() = userName ?: ""
}
