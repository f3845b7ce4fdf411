/*
 * Gives the app access to a user's notifications stored through the Room DAO of the shared
 * ChatDatabase instance. Reads come back either as LiveData that re-emits when the table changes,
 * converted from entities to Notification models, or as a one-shot list. Writes are suspend
 * functions moved onto the IO dispatcher. syncNotifications pulls the server's list and replaces
 * the user's synced rows with it.
 */
package com.velvirex.userapp.db

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.Notification
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationRepository(context: Context) {

    private val notificationDao = ChatDatabase.getInstance(context).notificationDao()

    /**
     * The entity-to-model conversion reruns on every emission of the DAO's LiveData.
     */
    fun getNotifications(userId: Int): LiveData<List<Notification>> =
        notificationDao.getNotificationsForUser(userId).map { list -> list.map { it.toModel() } }

    fun getUnreadCount(userId: Int): LiveData<Int> =
        notificationDao.getUnreadCount(userId)

    /** One-shot fetch of the user's current notifications. */
    suspend fun getNotificationsSync(userId: Int): List<Notification> =
        notificationDao.getNotificationsForUserSync(userId).map { it.toModel() }

    suspend fun insert(notification: Notification): Unit = withContext(Dispatchers.IO) {
        notificationDao.insert(NotificationEntity.fromModel(notification))
    }

    /**
     * Full-pull sync: deletes the user's synced notification types,
     * then inserts the fresh list from the API.
     */
    suspend fun syncNotifications(userId: Int): Unit = withContext(Dispatchers.IO) {
        Log.d(TAG, "Syncing notifications for user: $userId")
        try {
            val response = ApiClient.apiService
                .getNotifications(userId)
                .await()
            if (response.success) {
                // A successful response with null data returns before any delete, so local rows
                // stay; an empty list still clears the synced rows and inserts nothing.
                val list = response.data ?: return@withContext
                notificationDao.deleteSyncedTypesForUser(userId)
                if (list.isNotEmpty()) notificationDao.insertAll(list.map { NotificationEntity.fromModel(it) })
            }
        } catch (e: Exception) {
            // Errors are only logged, never rethrown, so callers cannot tell a failed sync from a
            // finished one.
            Log.e(TAG, "Sync failed: ${e.message}")
        }
    }

    suspend fun markAsRead(id: Int): Unit = withContext(Dispatchers.IO) {
        notificationDao.markAsRead(id)
    }

    suspend fun markAllAsRead(userId: Int): Unit = withContext(Dispatchers.IO) {
        notificationDao.markAllAsRead(userId)
    }

    suspend fun deleteAll(userId: Int): Unit = withContext(Dispatchers.IO) {
        notificationDao.deleteAllForUser(userId)
    }

    companion object {
        private const val TAG = "NotificationRepository"
    }
}
