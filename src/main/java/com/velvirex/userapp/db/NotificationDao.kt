/*
 * Room access to a user's notifications, scoped by the user_id column. The list and the unread
 * count are LiveData, so inserting rows or marking them read makes observers re-query. The suspend
 * variants give one-shot reads and writes.
 */
package com.velvirex.userapp.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface NotificationDao {

    @Query("SELECT * FROM notifications WHERE user_id = :userId ORDER BY timestamp DESC")
    fun getNotificationsForUser(userId: Int): LiveData<List<NotificationEntity>>

    /**
     * One-shot (non-LiveData) fetch of a user's notifications.
     */
    @Query("SELECT * FROM notifications WHERE user_id = :userId ORDER BY timestamp DESC")
    suspend fun getNotificationsForUserSync(userId: Int): List<NotificationEntity>

    /**
     * REPLACE overwrites rows whose id already exists, so inserting a re-fetched list again
     * updates those rows instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(notifications: List<NotificationEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(notification: NotificationEntity)

    @Query("DELETE FROM notifications WHERE user_id = :userId")
    suspend fun deleteAllForUser(userId: Int)

    /**
     * is_read is stored as 1 or 0, and getUnreadCount below counts the rows where it is 0.
     */
    @Query("UPDATE notifications SET is_read = 1 WHERE id = :id")
    suspend fun markAsRead(id: Int)

    @Query("UPDATE notifications SET is_read = 1 WHERE user_id = :userId")
    suspend fun markAllAsRead(userId: Int)

    /**
     * COUNT(*) always gives a number, which is zero when nothing is unread.
     */
    @Query("SELECT COUNT(*) FROM notifications WHERE user_id = :userId AND is_read = 0")
    fun getUnreadCount(userId: Int): LiveData<Int>

    /**
     * Delete only server-synced notification types, but keep
     * local-only chat_message rows.
     */
    @Query("DELETE FROM notifications WHERE user_id = :userId AND notification_type != 'chat_message'")
    suspend fun deleteSyncedTypesForUser(userId: Int)
}
