/*
 * Keeps a local database of chat messages and per-partner conversation summaries in step with the
 * server API. Reads go through getMessages, which clears the partner's unread count in the
 * background and returns a LiveData that collapses duplicate rows. Writes go through saveMessage
 * for single messages and saveMessages for server batches; both drop locally pending copies of a
 * message and refresh the conversation summary. syncMessages and loadHistory fetch pages from
 * ApiClient, set the per-message flags and hand the result to saveMessages, and syncMessages also
 * keeps a per-chat "updated since" timestamp in SharedPreferences. Fire-and-forget work runs on
 * repositoryScope, while the suspend methods switch to the IO dispatcher with withContext.
 */
package com.velvirex.userapp.db

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.models.Conversation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatRepository(context: Context) {
    private val appContext = context.applicationContext
    private val messageDao = ChatDatabase.getInstance(context).messageDao()
    private val conversationDao = ChatDatabase.getInstance(context).conversationDao()
    /**
     * Scope for the launches in getMessages and syncMessages; it has no parent job, so that work
     * is not tied to any caller's lifecycle.
     */
    private val repositoryScope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO)

    /**
     * Returns a LiveData of messages for a specific chat
     */
    fun getMessages(userId: Int, partnerId: Int): LiveData<List<ChatMessage>> {
        // Runs concurrently with the query below, so clearing the count can land before or after
        // the LiveData's first emission; it runs again on every call.
        repositoryScope.launch {
            conversationDao.clearUnreadCount(partnerId)
        }
        return messageDao.getMessages(userId, partnerId).map { entities ->
            // Collapse rows sharing the same fingerprint, keeping only the one with the highest ID.
            entities.groupBy { 
                // Cuts the timestamp to its first 19 characters, so two rows whose times differ
                // only in fractional seconds or a zone suffix fall into the same group.
                val ts = it.timestamp?.take(19) ?: ""
                // The elvis chain checks only for null, so the first non-null media field wins
                // even when it is empty: an empty voicePath hides a set imageUrl.
                val path = it.voicePath ?: it.imageUrl ?: it.videoPath ?: it.documentUrl ?: it.localPath ?: ""
                // Fingerprint: Sender | Receiver | Text | Timestamp(19 chars) | MediaKey
                "${it.senderId}|${it.receiverId}|${it.content}|$ts|$path"
            }.map { (_, group) ->
                group.maxByOrNull { it.id }!!
            }.sortedBy { it.id }
             .map { it.toModel() }
        }
    }

    /**
     * Returns null when no row has this id.
     */
    suspend fun getMessageById(messageId: Long): ChatMessage? {
        return withContext(Dispatchers.IO) {
            messageDao.getById(messageId)?.toModel()
        }
    }

    /**
     * Saves a single message to local DB and updates conversation summary
     */
    suspend fun saveMessage(message: ChatMessage, forceReactions: Boolean = false) {
        withContext(Dispatchers.IO) {
            val content = message.content ?: ""
            val s = message.senderId
            val r = message.receiverId
            // An id of 0 counts as absent, the same as null, and takes the no-id branch below.
            var realId = message.id?.takeIf { it != 0L }

            // The type strings are checked as well as the flags, so a message whose flags are
            // false but whose type is "image" is still treated as media.
            val isMediaOrCall = message.isImage || message.isVoice || message.isVideo || message.isDocument || 
                               message.type == "image" || message.type == "voice" || message.type == "video" || 
                               message.type == "document" || message.isCallLog
            
            if (realId != null) {
                // Media and call-log rows are excluded because they can legitimately repeat the
                // same sender, receiver and text. The oldest locally pending copy with this text is
                // removed, other than realId.
                if (s != null && r != null && content.isNotEmpty() && !isMediaOrCall) {
                    val pendingId = messageDao.findOldestIdWithStatus(s, r, content, ChatMessage.MessageStatus.SENDING.name)
                    if (pendingId != null && pendingId != realId) {
                        messageDao.deleteById(pendingId)
                    }
                }
            } else {
                // With no id, an identical stored text wins unless the message is still sending. The
                // model takes the first match's id, and nothing is inserted or counted as unread.
                if (s != null && r != null && content.isNotEmpty() && !isMediaOrCall &&
                    message.status != ChatMessage.MessageStatus.SENDING) {
                    val existing = messageDao.findByParticipantsAndContent(s, r, content)
                    if (existing.isNotEmpty()) {
                        message.id = existing.first().id
                        return@withContext
                    }
                }
            }

            val entity = MessageEntity.fromModel(message)
            
            // If we are updating an existing record, preserve local-only metadata (like replyToId)
            val existing = messageDao.getById(entity.id)
            if (existing != null) {
                if (entity.replyToId == null) entity.replyToId = existing.replyToId
                if (entity.replyToPreview.isNullOrBlank()) entity.replyToPreview = existing.replyToPreview
                if (entity.replyToName.isNullOrBlank()) entity.replyToName = existing.replyToName
                
                // Keep stored reactions if the incoming message has none,
                // unless forceReactions is true
                if (forceReactions) {
                    // With forceReactions, a blank value becomes "[]" and overwrites stored
                    // reactions. Without it, an incoming null or "[]" keeps a stored non-empty
                    // list, so reactions cannot be cleared that way.
                    if (entity.reactionsJson.isNullOrBlank()) entity.reactionsJson = "[]"
                } else if (entity.reactionsJson.isNullOrBlank() || entity.reactionsJson == "[]") {
                    if (!existing.reactionsJson.isNullOrBlank() && existing.reactionsJson != "[]") {
                        entity.reactionsJson = existing.reactionsJson
                    }
                }
            } else if (forceReactions) {
                if (entity.reactionsJson.isNullOrBlank()) entity.reactionsJson = "[]"
            }
            
            messageDao.insert(entity)
            message.id = entity.id // Keep the model's ID in sync with the stored entity
            
            // Update conversation summary
            val partnerId = if (message.isMine) message.receiverId else message.senderId
            partnerId?.let { pId ->
                val convEntity = conversationDao.getConversation(pId)
                if (convEntity != null) {
                    val updatedConv = convEntity.apply {
                        // Uses >=, so re-saving the current latest message with the same timestamp
                        // still refreshes the preview and its status, for example from SENDING to
                        // a later status.
                        if (message.timestampLong >= lastMsgTimestamp) {
                            lastMessage = if (message.isCallLog) message.callLogDisplayText() else message.content
                            time = message.timestamp
                            lastMsgTimestamp = message.timestampLong
                            lastMsgStatus = message.status.name
                        }
                        // Only new incoming messages raise the unread count.
                        if (!message.isMine && existing == null) unreadCount += 1
                    }
                    conversationDao.insert(updatedConv)
                } else {
                    // The name is a fixed placeholder. Unlike the update branch, a call log's
                    // preview here is its raw content and not callLogDisplayText.
                    val newConv = Conversation(
                        userId = pId,
                        userName = if (message.isMine) "Partner" else "User",
                        lastMessage = message.content,
                        time = message.timestamp,
                        unreadCount = if (message.isMine) 0 else 1
                    ).apply {
                        lastMsgTimestamp = message.timestampLong
                        lastMsgStatus = message.status.name
                    }
                    conversationDao.insert(ConversationEntity.fromModel(newConv))
                }
            }
        }
    }

    /**
     * Saves a list of messages (bulk insert from API)
     */
    suspend fun saveMessages(userId: Int, messages: List<ChatMessage>) {
        withContext(Dispatchers.IO) {
            val entities = messages.map { model ->
                if (model.isMine) {
                    val s = model.senderId
                    val r = model.receiverId
                    val c = model.content
                    if (s != null && r != null && c != null) {
                        // Drop the oldest locally pending copy of this outgoing message
                        val oldestZeroId = messageDao.findOldestIdWithStatus(s, r, c, ChatMessage.MessageStatus.SENDING.name)
                        if (oldestZeroId != null) {
                            messageDao.deleteById(oldestZeroId)
                        }
                    }
                }
                MessageEntity.fromModel(model)
            }
            // Inserted only after every pending copy has been deleted.
            messageDao.insertAll(entities)

            // Remove stored content duplicates of each server message
            messages.forEach { serverMsg ->
                val serverId = serverMsg.id ?: return@forEach
                val senderId = serverMsg.senderId ?: return@forEach
                val receiverId = serverMsg.receiverId ?: return@forEach
                val content = serverMsg.content
                
                // Only deduplicate text-like messages
                if (content != null && content.isNotEmpty() && !(serverMsg.isImage || serverMsg.isVoice || serverMsg.isVideo || serverMsg.isDocument || 
                    serverMsg.type == "image" || serverMsg.type == "voice" || serverMsg.type == "video" || 
                    serverMsg.type == "document") &&
                    messages.count { it.senderId == senderId && it.receiverId == receiverId && it.content == content } == 1) {
                    
                    messageDao.deleteContentDuplicates(senderId, receiverId, content, serverId)
                }
            }
            
            // Update conversation summaries if any partners were missing or had new messages
            val partnerIds = messages.flatMap { listOfNotNull(it.senderId, it.receiverId) }.filter { it != userId }.distinct()
            partnerIds.forEach { pId ->
                val currentConv = conversationDao.getConversation(pId)
                if (currentConv == null) {
                    // Create basic conv
                    val latest = messages.filter { it.senderId == pId || it.receiverId == pId }.maxByOrNull { it.timestampLong }
                    if (latest != null) {
                        val newConv = Conversation(
                            userId = pId,
                            userName = if (latest.isMine) "Partner" else "User",
                            lastMessage = latest.content,
                            time = latest.timestamp,
                            unreadCount = 0
                        ).apply {
                            lastMsgTimestamp = latest.timestampLong
                            lastMsgStatus = latest.status.name
                        }
                        conversationDao.insert(ConversationEntity.fromModel(newConv))
                    }
                } else {
                    // Update if the latest in this batch is newer than current
                    val latestInBatch = messages.filter { it.senderId == pId || it.receiverId == pId }.maxByOrNull { it.timestampLong }
                    // Strict >, unlike the >= in saveMessage, so a batch message with the same
                    // timestamp as the stored summary leaves its preview and status unchanged.
                    if (latestInBatch != null && latestInBatch.timestampLong > currentConv.lastMsgTimestamp) {
                        currentConv.apply {
                            lastMessage = latestInBatch.content
                            time = latestInBatch.timestamp
                            lastMsgTimestamp = latestInBatch.timestampLong
                            lastMsgStatus = latestInBatch.status.name
                        }
                        conversationDao.insert(currentConv)
                    }
                }
            }
        }
    }

    /**
     * Fetch messages from API and save to DB.
     * Syncs all new messages (since last known ID) and edits (since the last sync time).
     */
    fun syncMessages(userId: Int, partnerId: Int) {
        repositoryScope.launch {
            // A missing or negative last id becomes 0, so the request starts from the beginning of
            // the chat.
            val lastId = messageDao.getLastMessageId(userId, partnerId)?.takeIf { it >= 0L } ?: 0L
            
            val prefs = appContext.getSharedPreferences("chat_sync_prefs", android.content.Context.MODE_PRIVATE)
            // The key is per user and partner pair, so each chat keeps its own edit window.
            val updatedTsKey = "updated_since_${userId}_${partnerId}"
            // Null on a chat's first sync; the request then falls back to the epoch string, which
            // asks for every edit.
            val lastUpdatedTs = prefs.getString(updatedTsKey, null)
            // Taken before the request, so an edit made while it is in flight falls in the next window.
            val syncStartedAt = java.time.Instant.now().toString()

            try {
                // Fetch all messages since lastId, and also all edits since lastUpdatedTs
                val response = ApiClient.apiService.getMessages(userId, partnerId, sinceId = lastId, updatedSince = lastUpdatedTs ?: "1970-01-01T00:00:00.000Z").await()
                // A failed response returns before the timestamp is saved, so the next sync asks
                // for the same edit window again.
                if (!response.success) return@launch
                
                // A successful but empty response skips saving yet still moves the timestamp
                // forward below.
                if (response.success && response.data != null && response.data.isNotEmpty()) {
                    response.data.forEach { msg ->
                        msg.isMine = msg.senderId == userId
                        
                        // Deleted messages are treated as plain text
                        if (msg.content == "This message was deleted") {
                            msg.isImage = false; msg.isVoice = false; msg.isVideo = false; msg.isDocument = false
                            msg.imageUrl = null; msg.voicePath = null; msg.videoPath = null; msg.documentUrl = null; msg.localPath = null
                            msg.type = "text"
                        } else {
                            // Derive types from the media fields
                            if (!msg.imageUrl.isNullOrEmpty()) {
                                msg.isImage = true
                                msg.type = "image"
                            }
                            if (!msg.voicePath.isNullOrEmpty()) {
                                msg.isVoice = true
                                msg.type = "voice"
                            }
                            if (!msg.videoPath.isNullOrEmpty()) {
                                msg.isVideo = true
                                msg.type = "video"
                            }
                            if (!msg.documentUrl.isNullOrEmpty()) {
                                msg.isDocument = true
                                msg.type = "document"
                            }
                            if (!msg.documentUrl.isNullOrEmpty()) {
                                msg.isDocument = true
                                msg.type = "document"
                            }

                            // Call entries keep their type, defaulting to "call"
                            val isCallType = msg.type == "call" || msg.type == "missed_call"
                            // Only a null type becomes "call". A call entry that already has a
                            // media type from the checks above keeps that media type.
                            if (isCallType || !msg.callId.isNullOrBlank()) {
                                msg.type = msg.type ?: "call"
                            }
                            
                            // Reached only when no media URL was set and the entry is not a call.
                            // Flags set in the response can still choose voice, image or video
                            // here, in that order.
                            if (msg.type == null) {
                                msg.type = when {
                                    msg.isVoice -> "voice"
                                    msg.isImage -> "image"
                                    msg.isVideo -> "video"
                                    else -> "text"
                                }
                            }
                        }
                    }
                    // Already on the IO dispatcher, so the withContext inside saveMessages does
                    // not switch threads.
                    saveMessages(userId, response.data)
                }
                
                // Update timestamp for next delta sync
                prefs.edit().putString(updatedTsKey, syncStartedAt).apply()
            } catch (e: Exception) {
                // Errors during sync are ignored
            }
        }
    }

    suspend fun updateMessageStatus(id: Long, status: ChatMessage.MessageStatus) {
        withContext(Dispatchers.IO) {
            // Stores the status by its enum name, the same form kept in lastMsgStatus. The
            // conversation summary's status is not updated here.
            messageDao.updateStatus(id, status.name)
        }
    }

    suspend fun deleteMessage(id: Long) {
        withContext(Dispatchers.IO) {
            // Removes only the message row; the conversation summary's preview is left as it was.
            messageDao.deleteById(id)
        }
    }

    suspend fun getRecentMessagesForNotification(userId: Int, partnerId: Int, limit: Int = 5): List<ChatMessage> {
        return withContext(Dispatchers.IO) {
            // Reverses the order the DAO returns, so a query result of [c, b, a] becomes [a, b,
            // c].
            messageDao.getRecentMessages(userId, partnerId, limit).reversed().map { it.toModel() }
        }
    }

    suspend fun clearChat(userId: Int, partnerId: Int) {
        withContext(Dispatchers.IO) {
            // The local rows and unread count are cleared before the server call. If the server
            // call throws, the exception is rethrown to the caller, but the local data is already
            // gone.
            messageDao.deleteConversation(userId, partnerId)
            conversationDao.clearUnreadCount(partnerId)
            
            // Also clear on server
            try {
                ApiClient.apiService.deleteConversation(userId, partnerId).await()
            } catch (e: Exception) {
                android.util.Log.e("ChatRepository", "Server clear chat failed", e)
                throw e
            }
        }
    }

    suspend fun loadHistory(userId: Int, partnerId: Int, beforeId: Long) {
        withContext(Dispatchers.IO) {
            try {
                // Fetch messages older than beforeId
                val response = ApiClient.apiService.getMessages(userId, partnerId, beforeId = beforeId).await()
                if (response.success && response.data != null) {
                    response.data.forEach { msg ->
                        msg.isMine = msg.senderId == userId
                    }
                    saveMessages(userId, response.data)
                }
            } catch (e: Exception) {
                // Failures are logged and not rethrown, unlike clearChat, so callers cannot tell a
                // failed page from an empty one.
                android.util.Log.e("ChatRepository", "Failed to load history", e)
            }
        }
    }
}
