/*
 * Room row for a notification, converted field by field to and from the Notification model.
 * toModel and fromModel copy the same nine fields, so a new column must be added to the
 * constructor and to both converters, or it is lost on a round trip.
 */
package com.velvirex.userapp.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvirex.userapp.models.Notification

/**
 * Stored form of a Notification. Column names follow the API's snake_case keys; the server's
 * created_at string is kept in the timestamp column, which the DAO sorts on.
 */
@Entity(tableName = "notifications")
data class NotificationEntity(
    @PrimaryKey var id: Int = 0,
    @ColumnInfo(name = "user_id") var userId: Int = 0,
    @ColumnInfo(name = "notification_type") var notificationType: String? = null,
    var title: String? = null,
    var message: String? = null,
    @ColumnInfo(name = "is_read") var isRead: Boolean = false,
    @ColumnInfo(name = "related_id") var relatedId: Int? = null,
    var metadata: String? = null,
    @ColumnInfo(name = "timestamp") var createdAt: String? = null
) {
    /**
     * createdAt comes back as the string stored in the timestamp column, unchanged.
     */
    fun toModel(): Notification = Notification(
        id = id, userId = userId, notificationType = notificationType, title = title, message = message,
        isRead = isRead, relatedId = relatedId, metadata = metadata, createdAt = createdAt
    )

    companion object {
        // The model's id becomes the primary key, so two notifications with the same id map to one
        // row.
        fun fromModel(model: Notification) = NotificationEntity(
            id = model.id, userId = model.userId, notificationType = model.notificationType, title = model.title,
            message = model.message, isRead = model.isRead, relatedId = model.relatedId, metadata = model.metadata,
            createdAt = model.createdAt
        )
    }
}
