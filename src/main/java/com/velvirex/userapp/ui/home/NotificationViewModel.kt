/*
 * Backs the notification screen by exposing the stored notifications for the signed-in user as
 * LiveData. It syncs once on creation and again whenever refresh is called. A tap marks the item
 * read, reads its type and ids from the notification fields or the JSON metadata, and publishes a
 * route on navigateTo. The UI must call clearNavigateTo after using that route, or the same value
 * stays emitted. Friend-request replies go to the API, and their outcome text comes back through
 * actionMessage, which clearActionMessage resets.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.db.NotificationRepository
import com.velvirex.userapp.models.Notification
import com.velvirex.userapp.utils.NotificationRouter
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class NotificationViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = NotificationRepository(application)
    private val api: ApiService = ApiClient.apiService
    private val authRepository = AuthRepository(application)
    /**
     * Read once at construction, so every query, sync and delete below targets the user who was
     * signed in when this view model was created.
     */
    private val userId = authRepository.currentUserId
    val notifications: LiveData<List<Notification>> = repository.getNotifications(userId)

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing

    private val _actionMessage = MutableStateFlow<String?>(null)
    val actionMessage: StateFlow<String?> = _actionMessage.asStateFlow()

    /** Emitted when the user taps a notification and should be navigated somewhere. */
    private val _navigateTo = MutableStateFlow<String?>(null)
    val navigateTo: StateFlow<String?> = _navigateTo.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // The flag brackets the sync call so the UI can show progress for as long as it runs.
            _isRefreshing.value = true
            repository.syncNotifications(userId)
            _isRefreshing.value = false
        }
    }

    fun clearActionMessage() {
        _actionMessage.value = null
    }

    fun clearNavigateTo() {
        _navigateTo.value = null
    }

    /**
     * Handles a tap on a notification:
     * 1. Marks it as read
     * 2. Parses metadata to decide WHERE to go
     * 3. Emits navigation event
     */
    fun onNotificationClick(notification: Notification) {
        // Marking as read runs in its own coroutine, so the route below is computed without
        // waiting for it.
        viewModelScope.launch {
            repository.markAsRead(notification.id)
        }

        val meta = parseMeta(notification.metadata)
        // An explicit notificationType wins over the metadata type. Lowercasing with Locale.ROOT
        // keeps matching against the lowercase literals independent of the device locale. If both
        // are missing, optString yields an empty type.
        val type = (notification.notificationType ?: meta.optString("type")).lowercase(Locale.ROOT)
        val route = meta.optString("route")
        val postId = meta.optString("postId").ifBlank { meta.optString("post_id") }
        // Falls back through two key spellings, then relatedId. For example, metadata
        // {"order_id":"42"} with no orderId key gives "42".
        val orderId = meta.optString("orderId").ifBlank { meta.optString("order_id").ifBlank { notification.relatedId?.toString().orEmpty() } }
        // Uses senderId (or relatedId when senderId is absent) if positive, then caller_id if
        // positive, then callerId, which may be 0. For example, relatedId null and metadata
        // {"callerId":7} pass through 0, then 0, and end at 7.
        val callerId = meta.optInt("senderId", notification.relatedId ?: 0).takeIf { it > 0 }
            ?: meta.optInt("caller_id", 0).takeIf { it > 0 }
            ?: meta.optInt("callerId", 0)
        val callerName = meta.optString("senderName").ifBlank { meta.optString("sender_name").ifBlank { meta.optString("caller_name").ifBlank { meta.optString("callerName") } } }

        when {
            // --- Friend Requests ---
            type == "friend_request" || route == "social_requests" -> {
                _navigateTo.value = "social_requests"
            }
            // --- Post / Reel Likes, Comments, Mentions ---
            type == "post_like" || type == "post_comment" || type == "reel_like" || type == "mention" -> {
                // Metadata isReel overrides the default of whether the type contains "reel". A
                // route of "reels" forces it true.
                val isReel = meta.optBoolean("isReel", type.contains("reel")) || route == "reels"
                val mentionedUserId = meta.optInt("mentionedUserId", 0)
                _navigateTo.value = when {
                    // A mention opens its metadata route only when it names a positive
                    // mentionedUserId and the route starts with social_profile. A reel with a post
                    // id gets that id URL-encoded, so "a b" becomes reels?postId=a%20b.
                    type == "mention" && mentionedUserId > 0 && route.startsWith("social_profile") -> route
                    isReel && postId.isNotBlank() -> "reels?postId=${Uri.encode(postId)}"
                    isReel -> "social"
                    postId.isNotBlank() -> "social"
                    else -> "social"
                }
            }
            // --- Messages ---
            type == "chat" || type == "chat_message" -> {
                _navigateTo.value = NotificationRouter.chatRoute(callerId, callerName.takeIf { it.isNotBlank() })
            }
            // --- Incoming / Missed Calls ---
            type == "call" || type == "missed_call" || type == "incoming_call" || type == "call_cancelled" -> {
                val callerType = meta.optString("caller_type").ifBlank { meta.optString("callerType") }
                _navigateTo.value = NotificationRouter.chatRoute(callerId, callerName.ifBlank { "Caller" }, userType = callerType.takeIf { it.isNotBlank() })
            }
            // --- Service orders / delivery ---
            type == "service" || type == "order" || type == "delivery" -> {
                // For example, orderId "42" gives order_details/42.
                _navigateTo.value = if (orderId.isNotBlank()) "order_details/$orderId" else "orders"
            }
            // --- Payments / recharge ---
            type == "transaction" || type == "payment" || type == "recharge" || type == "transfer_received" || type == "wallet_update" -> {
                _navigateTo.value = "statement"
            }
            // --- Fallback: use the route from metadata ---
            route.isNotBlank() -> {
                // Reached only when no type branch matched. With a blank route as well, navigateTo
                // is left unchanged.
                _navigateTo.value = route
            }
        }
    }

    fun acceptFriendRequest(notification: Notification) {
        respondFriendRequest(notification, true)
    }

    fun declineFriendRequest(notification: Notification) {
        respondFriendRequest(notification, false)
    }

    private fun respondFriendRequest(notification: Notification, accepted: Boolean) {
        viewModelScope.launch {
            val meta = parseMeta(notification.metadata)
            // The sender comes from metadata, or from relatedId when senderId is absent. A zero or
            // negative id stops the reply before any API call.
            val senderId = meta.optInt("senderId", notification.relatedId ?: 0)
            if (senderId <= 0) {
                _actionMessage.value = "Invalid friend request"
                return@launch
            }
            val status = if (accepted) "accepted" else "denied"
            try {
                val response = api.respondToInvitation(
                    mapOf("senderId" to senderId, "receiverId" to userId, "status" to status)
                ).await()
                if (!response.success) {
                    _actionMessage.value = response.message ?: "Failed to update request"
                    return@launch
                }
                // Runs only after a successful response. refresh launches its own coroutine, so
                // the success message is set without waiting for the resync.
                repository.markAsRead(notification.id)
                refresh()
                _actionMessage.value = if (accepted) "Request accepted" else "Request declined"
            } catch (e: Exception) {
                e.printStackTrace()
                _actionMessage.value = "Failed to update request"
            }
        }
    }

    fun clearAllNotifications() {
        viewModelScope.launch {
            repository.deleteAll(userId)
        }
    }

    /**
     * Missing, blank or malformed metadata all yield an empty object, so every opt lookup returns
     * its default instead of throwing.
     */
    private fun parseMeta(raw: String?): JSONObject {
        return if (raw.isNullOrBlank()) JSONObject()
        else try { JSONObject(raw) } catch (_: Exception) { JSONObject() }
    }
}
