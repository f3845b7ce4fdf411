/*
 * Stores each conversation as one row of the Room table "conversations" and converts rows to and
 * from the app's Conversation model. fromModel turns a model into a row for saving, and toModel
 * rebuilds a model from a row that was read. Three properties are stored under column names that
 * differ from their Kotlin names.
 */
package com.velvirex.userapp.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvirex.userapp.models.Conversation

/**
 * The primary key is userId, stored as the column otherUserId, so the table holds at most one row
 * per other user. Queries must use the column names lastMessageStatus, lastMessageTime and
 * isMarkedUnread, not the property names.
 */
@Entity(tableName = "conversations")
data class ConversationEntity(
    @PrimaryKey @ColumnInfo(name = "otherUserId") var userId: Int = 0,
    var userName: String? = null,
    var lastMessage: String? = null,
    var time: String? = null,
    var unreadCount: Int = 0,
    var userAvatar: String? = null,
    var phone: String? = null,
    var email: String? = null,
    var isOnline: Boolean = false,
    var userType: String? = null,
    var isArchived: Boolean = false,
    var isBlocked: Boolean = false,
    var friendStatus: String? = null,
    var isPinned: Boolean = false,
    @ColumnInfo(name = "lastMessageStatus") var lastMsgStatus: String? = null,
    @ColumnInfo(name = "lastMessageTime") var lastMsgTimestamp: Long = 0,
    var lastSeen: String? = null,
    var isMuted: Boolean = false,
    var isRestricted: Boolean = false,
    @ColumnInfo(name = "isMarkedUnread") var markedUnread: Boolean = false,
    var isGroup: Boolean = false,
    var groupId: String? = null
) {
    companion object {
        /**
         * Copies every field one to one and fills in no defaults, so a null userType or status in
         * the model is saved as null.
         */
        fun fromModel(model: Conversation): ConversationEntity {
            return ConversationEntity(
                userId = model.userId, userName = model.userName, lastMessage = model.lastMessage, time = model.time,
                unreadCount = model.unreadCount, userAvatar = model.userAvatar, phone = model.phone, email = model.email,
                isOnline = model.isOnline, userType = model.userType, isArchived = model.isArchived,
                isBlocked = model.isBlocked, friendStatus = model.friendStatus, isPinned = model.isPinned,
                lastMsgStatus = model.lastMsgStatus, lastMsgTimestamp = model.lastMsgTimestamp,
                lastSeen = model.lastSeen,
                isMuted = model.isMuted, isRestricted = model.isRestricted, markedUnread = model.markedUnread,
                isGroup = model.isGroup, groupId = model.groupId
            )
        }
    }

    // Missing type and statuses fall back to "user" and "none"
    fun toModel(): Conversation {
        // The constructor takes only the first five fields, so each remaining field must be set
        // below or it keeps the model's own default.
        val m = Conversation(userId, userName, lastMessage, time, unreadCount)
        m.userAvatar = userAvatar; m.phone = phone; m.email = email; m.isOnline = isOnline
        m.userType = userType ?: "user"; m.isArchived = isArchived; m.isBlocked = isBlocked
        m.friendStatus = friendStatus ?: "none"; m.isPinned = isPinned; m.lastMsgStatus = lastMsgStatus ?: "none"
        // Unlike userType and the statuses, lastSeen, groupId and the contact fields keep their
        // null values.
        m.lastMsgTimestamp = lastMsgTimestamp; m.lastSeen = lastSeen
        m.isMuted = isMuted; m.isRestricted = isRestricted; m.markedUnread = markedUnread
        m.isGroup = isGroup; m.groupId = groupId
        return m
    }
}
