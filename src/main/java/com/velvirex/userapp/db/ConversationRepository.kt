package com.velvirex.userapp.db

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.Conversation
import com.velvirex.userapp.models.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Inbox data: the UI reads conversations and the current user from Room, and the repository
 * keeps them in step with the server. Flag changes are applied locally first, then sent; a failed
 * request is logged and the local change stays.
 */
class ConversationRepository(context: Context) {
    private val conversationDao = ChatDatabase.getInstance(context).conversationDao()
    private val messageDao = ChatDatabase.getInstance(context).messageDao()
    private val userDao = ChatDatabase.getInstance(context).userDao()
    private val prefs = context.applicationContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    /**
     * Work launched here is not tied to any caller's lifecycle and keeps running after the caller
     * is gone.
     */
    private val repositoryScope = CoroutineScope(Dispatchers.IO)

    /** 0 when no user is stored; server calls are skipped then. */
    private val currentUserId: Int
        get() = prefs.getInt("user_id", 0)

    // ── Read ─────────────────────────────────────────────────────────────

    fun getActiveConversations(): LiveData<List<Conversation>> =
        conversationDao.getActiveConversations().map { list -> list.map { it.toModel() } }

    fun getArchivedConversations(): LiveData<List<Conversation>> =
        conversationDao.getArchivedConversations().map { list -> list.map { it.toModel() } }

    fun getBlockedConversations(): LiveData<List<Conversation>> =
        conversationDao.getBlockedConversations().map { list -> list.map { it.toModel() } }

    /** The id is the other participant's. Returns null when no conversation is stored. */
    suspend fun getConversation(userId: Int): Conversation? = withContext(Dispatchers.IO) {
        conversationDao.getConversation(userId)?.toModel()
    }

    fun getCurrentUser(userId: Int): LiveData<User?> =
        userDao.getUserById(userId).map { it?.toModel() }

    suspend fun saveCurrentUser(user: User) {
        withContext(Dispatchers.IO) {
            userDao.insert(UserEntity.fromModel(user))
        }
    }

    // ── Sync ─────────────────────────────────────────────────────────────

    /**
     * Fetches the user's conversations and stores them; server values replace the stored rows.
     * Failures are logged and Room is left as it was.
     */
    fun fetchConversations(userId: Int) {
        repositoryScope.launch {
            try {
                val response = ApiClient.apiService.getConversations(userId).await()
                val list = if (response.success) response.data else null
                if (list != null) {
                    conversationDao.insertAll(list.map { ConversationEntity.fromModel(it) })
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to fetch conversations", e)
            }
        }
    }

    /** Socket `user_status`: {userId: Int, status: "online" or other, lastSeen?}. */
    suspend fun handleUserStatus(args: Array<out Any?>) {
        try {
            val data = args[0] as JSONObject
            val userId = data.getInt("userId")
            val status = data.getString("status")
            val lastSeen = data.optString("lastSeen")
            updateUserStatus(userId, status == "online", lastSeen)
        } catch (e: Exception) {
            Log.e(TAG, "Bad user_status event", e)
        }
    }

    suspend fun updateUserStatus(userId: Int, isOnline: Boolean, lastSeen: String?) {
        withContext(Dispatchers.IO) {
            conversationDao.updateStatus(userId, isOnline, lastSeen)
        }
    }

    /** Users matching the query; an empty list on failure. */
    suspend fun searchUsers(query: String): List<User> = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.apiService.searchUsers(query, currentUserId.takeIf { it != 0 }).await()
            if (response.success) response.data ?: emptyList() else emptyList()
        } catch (e: Exception) {
            Log.e(TAG, "User search failed", e)
            emptyList()
        }
    }

    // ── Conversation actions ─────────────────────────────────────────────

    suspend fun archiveConversation(userId: Int, archived: Boolean) {
        withContext(Dispatchers.IO) {
            conversationDao.setArchived(userId, archived)
            sendToServer("archive") {
                ApiClient.apiService.archiveConversation(it, userId, mapOf("isArchived" to archived)).await()
            }
        }
    }

    suspend fun blockConversation(userId: Int, blocked: Boolean) {
        withContext(Dispatchers.IO) {
            conversationDao.setBlocked(userId, blocked)
            sendToServer("block") {
                ApiClient.apiService.blockConversation(it, userId, mapOf("isBlocked" to blocked)).await()
            }
        }
    }

    suspend fun muteConversation(userId: Int, muted: Boolean) {
        withContext(Dispatchers.IO) {
            conversationDao.setMuted(userId, muted)
            sendToServer("mute") {
                ApiClient.apiService.muteConversation(it, userId, mapOf("isMuted" to muted)).await()
            }
        }
    }

    suspend fun restrictConversation(userId: Int, restricted: Boolean) {
        withContext(Dispatchers.IO) {
            conversationDao.setRestricted(userId, restricted)
            sendToServer("restrict") {
                ApiClient.apiService.restrictConversation(it, userId, mapOf("isRestricted" to restricted)).await()
            }
        }
    }

    /** Sets the unread flag and shows at least one unread message. */
    suspend fun markConversationUnread(userId: Int) {
        withContext(Dispatchers.IO) {
            val unread = maxOf(conversationDao.getConversation(userId)?.unreadCount ?: 0, 1)
            conversationDao.setMarkedUnread(userId, true, unread, "DELIVERED")
            sendToServer("mark-unread") {
                ApiClient.apiService.markConversationUnread(it, userId, mapOf("markedUnread" to true)).await()
            }
        }
    }

    /** Removes the conversation and its messages from Room only; the server delete is the caller's. */
    suspend fun deleteConversation(userId: Int) {
        withContext(Dispatchers.IO) {
            conversationDao.deleteById(userId)
            val me = currentUserId
            if (me != 0) messageDao.deleteConversation(me, userId)
        }
    }

    /**
     * Creates a group of the given members (the creator is sent separately) and stores it.
     * Returns null when the server refuses or the request fails.
     */
    suspend fun createGroupChat(currentUserId: Int, memberIds: List<Int>, name: String?): Conversation? =
        withContext(Dispatchers.IO) {
            try {
                val response = ApiClient.apiService.createGroupChat(
                    mapOf("userId" to currentUserId, "memberIds" to memberIds, "name" to name)
                ).await()
                val group = if (response.success) response.data else null
                if (group != null) conversationDao.insert(ConversationEntity.fromModel(group))
                group
            } catch (e: Exception) {
                Log.e(TAG, "Failed to create group", e)
                null
            }
        }

    private suspend fun sendToServer(action: String, call: suspend (me: Int) -> Unit) {
        val me = currentUserId
        if (me == 0) return
        try {
            call(me)
        } catch (e: Exception) {
            Log.e(TAG, "Server $action failed", e)
        }
    }

    companion object {
        private const val TAG = "ConversationRepository"
    }
}
