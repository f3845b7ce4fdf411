/*
 * Writes a conversation and two messages through the DAOs of ChatDatabase's instance, reads them
 * back through toModel, and checks which fields survive the round trip.
 */
package com.velvirex.userapp.db

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.models.Conversation
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ChatDatabaseTest {

    @Test
    fun conversationAndMessagesRoundTripThroughTheDaos() = runBlocking {
        val db = ChatDatabase.getInstance(ApplicationProvider.getApplicationContext())

        // isMuted and lastMsgTimestamp are set after construction, so the checks below show that
        // fromModel carries them too, not just the constructor fields.
        val convo = Conversation(7, "Rahim", "see you", "10:00", 2).apply { isMuted = true; lastMsgTimestamp = 1700L }
        db.conversationDao().insert(ConversationEntity.fromModel(convo))
        val back = db.conversationDao().getConversation(7)!!.toModel()
        assertEquals("Rahim", back.userName)
        assertEquals(2, back.unreadCount)
        assertTrue(back.isMuted)
        assertEquals(1700L, back.lastMsgTimestamp)

        db.messageDao().insert(MessageEntity.fromModel(ChatMessage(id = 1L, content = "hi", timestamp = "2026-01-01T10:00:00", senderId = 1, receiverId = 7, isMine = true)))
        db.messageDao().insert(MessageEntity.fromModel(ChatMessage(id = 2L, content = "hello", timestamp = "2026-01-01T10:01:00", senderId = 7, receiverId = 1)))
        val recent = db.messageDao().getRecentMessages(1, 7, 10).map { it.toModel() }
        // "hello" (10:01, id 2) comes before "hi" (10:00, id 1), so the recent messages come back
        // newest first.
        assertEquals(listOf("hello", "hi"), recent.map { it.content })
        // recent[1] is message 1, the only one built with isMine = true, so the flag survives
        // storage.
        assertTrue(recent[1].isMine)
    }
}
