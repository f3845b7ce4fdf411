/*
 * Room queries over the conversations table, each addressed by otherUserId. The list reads return
 * LiveData that Room re-emits whenever the table changes. The writes are suspend updates of single
 * flags or counters.
 */
package com.velvirex.userapp.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * DAO for conversation-level operations (inbox).
 */
@Dao
interface ConversationDao {

    /**
     * The active and archived lists split only on isArchived and are sorted newest first by
     * lastMessageTime; blocked rows are not excluded from either.
     */
    @Query("SELECT * FROM conversations WHERE isArchived = 0 ORDER BY lastMessageTime DESC")
    fun getActiveConversations(): LiveData<List<ConversationEntity>>

    @Query("SELECT * FROM conversations WHERE isArchived = 1 ORDER BY lastMessageTime DESC")
    fun getArchivedConversations(): LiveData<List<ConversationEntity>>

    /**
     * Returns null when no row matches this otherUserId.
     */
    @Query("SELECT * FROM conversations WHERE otherUserId = :userId LIMIT 1")
    suspend fun getConversation(userId: Int): ConversationEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(conversation: ConversationEntity)

    /**
     * REPLACE swaps out the whole row on a key clash, so flags such as isMuted or isArchived take
     * whatever values the incoming entity carries.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(conversations: List<ConversationEntity>)

    @Query("DELETE FROM conversations WHERE otherUserId = :userId")
    suspend fun deleteById(userId: Int)

    /**
     * Runs the same statement as markConversationRead; neither one resets isMarkedUnread.
     */
    @Query("UPDATE conversations SET unreadCount = 0 WHERE otherUserId = :userId")
    suspend fun clearUnreadCount(userId: Int)

    @Query("UPDATE conversations SET unreadCount = 0")
    suspend fun clearAllUnreadCounts()

    /**
     * A null lastSeen writes NULL into the column, clearing any earlier value.
     */
    @Query("UPDATE conversations SET isOnline = :isOnline, lastSeen = :lastSeen WHERE otherUserId = :userId")
    suspend fun updateStatus(userId: Int, isOnline: Boolean, lastSeen: String?)

    @Query("UPDATE conversations SET isRestricted = :restricted WHERE otherUserId = :userId")
    suspend fun setRestricted(userId: Int, restricted: Boolean)

    @Query("UPDATE conversations SET isMuted = :muted WHERE otherUserId = :userId")
    suspend fun setMuted(userId: Int, muted: Boolean)

    @Query("UPDATE conversations SET isArchived = :archived WHERE otherUserId = :userId")
    suspend fun setArchived(userId: Int, archived: Boolean)

    @Query("UPDATE conversations SET isBlocked = :blocked WHERE otherUserId = :userId")
    suspend fun setBlocked(userId: Int, blocked: Boolean)

    /**
     * The marked flag, the unread count and the last message status change in one statement, so
     * the caller must supply all three consistently.
     */
    @Query("UPDATE conversations SET isMarkedUnread = :marked, unreadCount = :unreadCount, lastMessageStatus = :status WHERE otherUserId = :userId")
    suspend fun setMarkedUnread(userId: Int, marked: Boolean, unreadCount: Int, status: String)

    @Query("UPDATE conversations SET unreadCount = 0 WHERE otherUserId = :userId")
    suspend fun markConversationRead(userId: Int)

    /**
     * Filters only on isBlocked, so the result also includes blocked conversations that are
     * archived.
     */
    @Query("SELECT * FROM conversations WHERE isBlocked = 1")
    fun getBlockedConversations(): LiveData<List<ConversationEntity>>
}
