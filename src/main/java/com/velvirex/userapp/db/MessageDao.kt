/*
 * Room access to one-to-one chat messages. Each conversation query matches both directions, userId
 * to partnerId and partnerId to userId, so it sees the whole thread. Besides reads and inserts, it
 * offers lookups by sender, receiver and exact content, each ordered by ascending id. With the
 * status column, these let a caller find the oldest copy of a message, keep its id and delete the
 * other rows. Age-based cleanup compares timestamps given as strings.
 */
package com.velvirex.userapp.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MessageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(message: MessageEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(messages: List<MessageEntity>)

    @Query("""
        SELECT * FROM messages
        WHERE (senderId = :userId AND receiverId = :partnerId)
           OR (senderId = :partnerId AND receiverId = :userId)
        ORDER BY timestamp ASC
    """)
    fun getMessages(userId: Int, partnerId: Int): LiveData<List<MessageEntity>>

    /**
     * Rows in 'sending' status are left out of MAX(id). The result is null when no other row
     * exists in the thread.
     */
    @Query("SELECT MAX(id) FROM messages WHERE ((senderId = :userId AND receiverId = :partnerId) OR (senderId = :partnerId AND receiverId = :userId)) AND status != 'sending'")
    suspend fun getLastMessageId(userId: Int, partnerId: Int): Long?

    @Query("""
        SELECT * FROM messages
        WHERE (senderId = :userId AND receiverId = :partnerId)
           OR (senderId = :partnerId AND receiverId = :userId)
        ORDER BY timestamp DESC
        LIMIT :limit OFFSET 0
    """)
    /**
     * DESC returns the newest messages first, so a caller that wants chronological order has to
     * reverse the list.
     */
    suspend fun getRecentMessages(userId: Int, partnerId: Int, limit: Int): List<MessageEntity>

    @Query("UPDATE messages SET status = :status WHERE id = :id")
    suspend fun updateStatus(id: Long, status: String)

    /**
     * Matching is on exact content text, so every 'sending' row with identical text between this
     * sender and receiver is removed, not only one.
     */
    @Query("DELETE FROM messages WHERE senderId = :senderId AND receiverId = :receiverId AND content = :content AND status = 'sending'")
    suspend fun deleteSendingMessage(senderId: Int, receiverId: Int, content: String)

    /** Find the OLDEST duplicate row id for a given sender/receiver/content combo. */
    @Query("SELECT id FROM messages WHERE senderId = :senderId AND receiverId = :receiverId AND content = :content ORDER BY id ASC LIMIT 1")
    suspend fun findOldestSendingId(senderId: Int, receiverId: Int, content: String): Long?

    /** Find the OLDEST row id with the given status for a sender/receiver/content combo. */
    @Query("SELECT id FROM messages WHERE senderId = :senderId AND receiverId = :receiverId AND content = :content AND status = :status ORDER BY id ASC LIMIT 1")
    suspend fun findOldestIdWithStatus(senderId: Int, receiverId: Int, content: String, status: String): Long?

    /** Delete rows with matching content except the one we are keeping. */
    @Query("DELETE FROM messages WHERE senderId = :senderId AND receiverId = :receiverId AND content = :content AND id != :keepId")
    suspend fun deleteContentDuplicates(senderId: Int, receiverId: Int, content: String, keepId: Long)

    /**
     * Ascending id puts the oldest row first, which matches the order the oldest-id lookups above
     * use.
     */
    @Query("SELECT * FROM messages WHERE senderId = :senderId AND receiverId = :receiverId AND content = :content ORDER BY id ASC")
    suspend fun findByParticipantsAndContent(senderId: Int, receiverId: Int, content: String): List<MessageEntity>

    @Query("""
        DELETE FROM messages
        WHERE (senderId = :userId AND receiverId = :partnerId)
           OR (senderId = :partnerId AND receiverId = :userId)
    """)
    suspend fun deleteConversation(userId: Int, partnerId: Int)

    /**
     * Returns every message the user sent or received, across all partners, with no ORDER BY.
     */
    @Query("SELECT * FROM messages WHERE senderId = :userId OR receiverId = :userId")
    suspend fun getMessagesSync(userId: Int): List<MessageEntity>

    /**
     * The timestamp is compared as text, so the threshold must use the same string format as the
     * stored timestamps for older-than to hold.
     */
    @Query("DELETE FROM messages WHERE timestamp < :threshold")
    suspend fun deleteOldMessages(threshold: String)

    @Query("DELETE FROM messages WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("SELECT * FROM messages WHERE id = :id")
    suspend fun getById(id: Long): MessageEntity?

    /** Messages older than the given threshold that have media (image or voice) to clean up */
    @Query("""
        SELECT * FROM messages
        WHERE timestamp < :threshold
          AND (
            (image_preview IS NOT NULL AND image_preview != '')
            OR (voice_preview IS NOT NULL AND voice_preview != '')
          )
    """)
    /**
     * Treats a row as having media only when a preview column is both non-null and non-empty.
     */
    suspend fun getOldMediaMessages(threshold: String): List<MessageEntity>
}
