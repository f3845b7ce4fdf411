/*
 * Posts Android notifications and records general ones in a local history store. showNotification
 * skips chat types whose sender's conversation is muted. Otherwise showNotificationInternal maps
 * the type to a navigate_to route on a MainActivity intent and posts on the default channel.
 * showChatNotification and refreshChatNotificationAfterReply run on a shared IO coroutine scope
 * and load up to five stored messages. They hand these to postChatNotification, which posts a
 * MessagingStyle notification with an inline reply action aimed at DirectReplyReceiver. Chat
 * notifications use the partner's id as notification id, so each post replaces that partner's
 * previous one, and cancelChatNotification removes it by the same id.
 */
package com.velvirex.userapp.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput

import com.velvirex.userapp.MainActivity
import com.velvirex.userapp.models.ChatMessage

import java.net.URLEncoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * A singleton that keeps no per-user state; callers need no setup, and the only shared runtime
 * member is the coroutine scope below.
 */
object LocalNotificationService {
    private const val CHANNEL_ID = "VELVIREX_notifications"
    /**
     * Offset added to the clock-derived ids in showNotificationInternal, so general notification
     * ids start at 1000.
     */
    private const val NOTIFICATION_ID_BASE = 1000
    private const val TAG = "LocalNotification"
    
    /**
     * Shared scope on the IO dispatcher for database work. It is never cancelled here, so each
     * launched job runs on its own, apart from the lifetime of whoever called in.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Save a notification to local DB history
     */
    fun saveToHistory(context: Context, title: String?, message: String?, type: String?) {
        try {
            val sharedPref = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            // A stored user id of 0 is treated as no signed-in user, and nothing is saved.
            val userId = sharedPref.getInt("user_id", 0)
            if (userId == 0) return

            // createdAt is written in UTC with milliseconds and a literal Z, the same pattern
            // parseTimestamp reads back.
            val notification = com.velvirex.userapp.models.Notification(
                userId = userId,
                title = title,
                message = message,
                notificationType = type,
                isRead = false,
                createdAt = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US).apply {
                    timeZone = java.util.TimeZone.getTimeZone("UTC")
                }.format(java.util.Date())
            )
            
            // The insert runs asynchronously, so this method returns before the row exists and the
            // debug log appears only once the insert has finished.
            scope.launch {
                com.velvirex.userapp.db.NotificationRepository(context).insert(notification)
                Log.d(TAG, "Notification saved to history: $title")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to save notification to history", e)
        }
    }

    /**
     * Cancel a specific chat notification for a sender.
     */
    fun cancelChatNotification(context: Context, senderId: Int) {
        // Cancels by sender id because postChatNotification posts each chat notification under
        // that id; if the service is unavailable the cast yields null and nothing happens.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancel(senderId)
    }

    fun showNotification(
        context: Context,
        title: String?,
        message: String?,
        type: String?,
        data: Map<String, String>? = null
    ) {
        try {
            // 1. Check if we should mute this notification (if it's a chat and the sender is muted)
            if (type == "chat_message" || type == "chat") {
                // The sender id is looked up under three keys in this order. A missing or
                // non-numeric value becomes 0, which skips the mute check entirely.
                val senderIdStr = data?.get("senderId") ?: data?.get("user_id") ?: data?.get("sender_id")
                val senderId = senderIdStr?.toIntOrNull() ?: 0
                if (senderId != 0) {
                    // runBlocking holds the calling thread until the database lookup on IO
                    // returns, so the mute decision is made before anything is posted. A
                    // conversation that is not found counts as not muted.
                    val isMuted = runBlocking(Dispatchers.IO) {
                        val conv = com.velvirex.userapp.db.ConversationRepository(context).getConversation(senderId)
                        conv?.isMuted == true
                    }
                    if (isMuted) {
                        Log.d(TAG, "Skipping notification — conversation muted")
                        return
                    }
                }
            }

            showNotificationInternal(context, title, message, type, data)
        } catch (e: Exception) {
            Log.e(TAG, "Error showing notification", e)
        }
    }

    private fun showNotificationInternal(
        context: Context,
        title: String?,
        message: String?,
        type: String?,
        data: Map<String, String>?
    ) {
        try {
            // Without a NotificationManager nothing is posted; the failure is only logged.
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (notificationManager == null) {
                Log.e(TAG, "NotificationManager is null")
                return
            }

            // Create default channel
            ensureDefaultChannel(notificationManager)

            // Create intent
            val intent = Intent(context, MainActivity::class.java).apply {
                // A null or unlisted type falls through to the else branch and opens the
                // notifications screen.
                when (type) {
                    "incoming_call", "call", "missed_call", "call_cancelled" -> {
                        // Missing ids become an empty segment, so a call with no id data routes to
                        // "chat//Caller". The name goes into the route unencoded here, while
                        // postChatNotification URL-encodes it.
                        val callerId = data?.get("caller_id") ?: data?.get("callerId") ?: data?.get("senderId") ?: data?.get("user_id") ?: ""
                        val callerName = data?.get("caller_name") ?: data?.get("callerName") ?: data?.get("senderName") ?: "Caller"
                        putExtra("navigate_to", "chat/$callerId/$callerName")
                    }
                    "friend_request" -> {
                        putExtra("navigate_to", "social_requests")
                    }
                    "reel_like", "post_like", "post_comment", "mention" -> {
                        val postId = data?.get("postId") ?: data?.get("post_id")
                        // A post counts as a reel when the data flag is exactly "true" or the type
                        // contains "reel", which among these types is only reel_like. For example,
                        // reel_like with postId 42 and no route gives "reels?postId=42", and
                        // post_like with no route gives "social".
                        val isReel = data?.get("isReel") == "true" || (type.orEmpty().contains("reel"))
                        val explicitRoute = data?.get("route")
                        val deepRoute = when {
                            // An explicit non-blank route in the data always wins over the derived
                            // one.
                            !explicitRoute.isNullOrBlank() -> explicitRoute
                            isReel -> if (!postId.isNullOrBlank()) "reels?postId=${Uri.encode(postId)}" else "social"
                            else -> "social"
                        }
                        putExtra("navigate_to", deepRoute)
                    }
                    "chat", "chat_message" -> {
                        val senderId = data?.get("senderId") ?: data?.get("user_id") ?: data?.get("sender_id") ?: ""
                        val senderName = data?.get("senderName") ?: data?.get("sender_name") ?: "User"
                        putExtra("navigate_to", "chat/$senderId/$senderName")
                    }
                    "otp_received" -> {
                        putExtra("navigate_to", "login")
                    }
                    "order_accepted" -> {
                        // These defaults apply only when the data lacks the keys.
                        val riderId = data?.get("rider_id") ?: "101"
                        val riderName = data?.get("rider_name") ?: "Service Man"
                        val orderId = data?.get("order_id")
                        // The orderId query is appended only when order_id is present; for
                        // example, order_id 7 with no rider fields gives "chat/101/Service
                        // Man?orderId=7".
                        val route = "chat/$riderId/$riderName" + (if (orderId != null) "?orderId=$orderId" else "")
                        putExtra("navigate_to", route)
                    }
                    "transfer_received", "transaction", "payment" -> {
                        putExtra("navigate_to", "statement")
                        if (data != null) {
                            // Every data entry is copied as a string extra after navigate_to is
                            // set, so a data key named navigate_to replaces the statement route.
                            data.forEach { (k, v) -> putExtra(k, v) }
                        }
                    }
                    else -> {
                        putExtra("navigate_to", "notifications")
                    }
                }
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it
                // are closed instead of a second copy being stacked.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

            val notificationId = NOTIFICATION_ID_BASE + (System.currentTimeMillis() % 10000).toInt()
            // Each notification gets its own request code, negated so it stays apart from the
            // chat content intents, which use the sender id. A new post does not replace the
            // navigate_to route of one still on screen.
            val pendingIntent = PendingIntent.getActivity(
                context, 
                -notificationId, 
                intent, 
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // On API 26 and later the channel decides the sound; the builder's sound matters only
            // on older versions.
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            
            // Build notification
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(com.velvirex.userapp.R.drawable.ic_notification)
                .setContentTitle(title ?: "VELVIREX")
                .setContentText(message ?: "New notification")
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))

            // Show notification
            // Ids run from 1000 to 10999 and repeat every 10 seconds of clock time. For example, a
            // clock ending in ...12345 ms gives 1000 + 2345 = 3345. Each call usually adds a new
            // notification rather than replacing one.
            notificationManager.notify(notificationId, builder.build())
            
            Log.d(TAG, "Local notification sent: $title - $message")
        } catch (e: Exception) {
            Log.e(TAG, "Error showing notification", e)
        }
    }

    // ==================== CHAT NOTIFICATION ====================
    // Shows the last 5 messages of the conversation as a MessagingStyle
    // notification: the partner's messages under the partner, my messages
    // under "Me".

    data class ChatNotifLine(
        val text: String,
        val timestamp: Long,
        val fromMe: Boolean
    )

    /**
     * Show / refresh a conversation notification with the last 5 stored
     * messages of the conversation. Skipped when the conversation is muted.
     *
     * @param senderId    partner's user id (also = Notification ID)
     * @param senderName  partner's display name
     * @param message     the message that just arrived (shown alone when no
     *                    stored messages are found)
     * @param senderBitmap partner's profile pic, if known
     */
    fun showChatNotification(
        context: Context,
        senderId: Int,
        senderName: String,
        message: String,
        senderBitmap: Bitmap?
    ) {
        /**
         * Work moves onto the IO scope, so the caller returns at once and all errors inside are
         * caught and logged here.
         */
        scope.launch {
            try {
                val conversationRepo = com.velvirex.userapp.db.ConversationRepository(context)
                val conv = conversationRepo.getConversation(senderId)
                // A conversation that is not found is not treated as muted.
                if (conv != null && conv.isMuted) {
                    Log.d(TAG, "Skipping notification — conversation muted for partner $senderId")
                    return@launch
                }
                val sharedPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                val currentUserId = sharedPrefs.getInt("user_id", 0)
                // Without a user id the stored history cannot be queried, so only the incoming
                // message is shown.
                if (currentUserId == 0) {
                    // No user — bare-bones notification
                    postChatNotification(context, senderId, senderName,
                        listOf(ChatNotifLine(message, System.currentTimeMillis(), fromMe = false)),
                        senderBitmap, statusHint = null)
                    return@launch
                }

                val recent = com.velvirex.userapp.db.ChatRepository(context)
                    .getRecentMessagesForNotification(currentUserId, senderId, limit = 5)

                // When history exists, the incoming message appears only if it has already been
                // stored, because the list is built purely from the repository.
                val lines: List<ChatNotifLine> = if (recent.isEmpty()) {
                    // No stored messages — show just the incoming one.
                    listOf(ChatNotifLine(message, System.currentTimeMillis(), fromMe = false))
                } else {
                    // Lines keep the repository's order, and MessagingStyle shows them in the
                    // order they are added.
                    recent.map { msg ->
                        ChatNotifLine(
                            text = previewText(msg),
                            timestamp = parseTimestamp(msg.timestamp),
                            fromMe = msg.isMine
                        )
                    }
                }
                postChatNotification(context, senderId, senderName, lines, senderBitmap, statusHint = null)
            } catch (e: Exception) {
                Log.e(TAG, "Error showing chat notification", e)
            }
        }
    }

    /**
     * Refresh the notification UI after a reply attempt completes.
     * Re-reads the conversation history, appends the reply when it was sent,
     * and appends a status hint when the send failed.
     */
    fun refreshChatNotificationAfterReply(
        context: Context,
        senderId: Int,
        senderName: String,
        replyText: String,
        success: Boolean
    ) {
        // Unlike showChatNotification, this path does no mute check, so a muted conversation still
        // gets its notification refreshed after a reply.
        scope.launch {
            try {
                val sharedPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                val currentUserId = sharedPrefs.getInt("user_id", 0)
                // With no signed-in user the list is empty, so the notification shows only the
                // reply or the failure hint.
                val recent = if (currentUserId != 0) {
                    com.velvirex.userapp.db.ChatRepository(context)
                        .getRecentMessagesForNotification(currentUserId, senderId, limit = 5)
                } else emptyList()

                val lines = recent.map { msg ->
                    ChatNotifLine(
                        text = previewText(msg),
                        timestamp = parseTimestamp(msg.timestamp),
                        fromMe = msg.isMine
                    )
                }.toMutableList()

                // A sent reply is appended last, stamped with the current time, from Me.
                if (success) {
                    lines.add(
                        ChatNotifLine(
                            text = replyText,
                            timestamp = System.currentTimeMillis(),
                            fromMe = true
                        )
                    )
                }
                // On failure the reply text is not shown; instead postChatNotification adds this
                // hint as the final message from Me.
                val hint = if (!success) "Failed to send reply" else null
                // The bitmap is passed as null, so a refreshed notification has no partner avatar
                // or large icon.
                postChatNotification(context, senderId, senderName, lines, senderBitmap = null, statusHint = hint)
            } catch (e: Exception) {
                Log.e(TAG, "Error refreshing chat notification after reply", e)
            }
        }
    }

    /**
     * Build and post the MessagingStyle notification with an inline reply
     * action. The partner and "Me" are the two message senders.
     */
    private fun postChatNotification(
        context: Context,
        senderId: Int,
        senderName: String,
        lines: List<ChatNotifLine>,
        senderBitmap: Bitmap?,
        statusHint: String?
    ) {
        // Returns without posting when the service is unavailable.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            ?: return
        ensureChatChannel(notificationManager)

        val replyTitle = "Reply..."
        // The text typed into the inline reply reaches the broadcast under KEY_TEXT_REPLY.
        val remoteInput = RemoteInput.Builder(KEY_TEXT_REPLY)
            .setLabel(replyTitle)
            .build()

        val replyIntent = Intent(context, DirectReplyReceiver::class.java).apply {
            putExtra("senderId", senderId)
            putExtra("senderName", senderName)
            putExtra("receiverType", "user")
        }
        // Request code 100000 plus the sender id gives one reply intent per partner, separate from
        // the content intent, which uses the bare sender id. FLAG_UPDATE_CURRENT refreshes its
        // extras, and the intent must be mutable so the system can add the typed reply to it.
        val replyPending = PendingIntent.getBroadcast(
            context,
            100000 + senderId,
            replyIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        // A reply-semantic action that does not open any UI, so the reply is handled in the
        // background by the receiver.
        val replyAction = NotificationCompat.Action.Builder(
            com.velvirex.userapp.R.drawable.ic_send,
            "Reply",
            replyPending
        )
            .addRemoteInput(remoteInput)
            .setSemanticAction(androidx.core.app.NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
            .setShowsUserInterface(false)
            .build()

        // Partner identity, marked as important.
        val senderBuilder = androidx.core.app.Person.Builder()
            .setName(senderName)
            .setImportant(true)
        // The avatar is set only when a bitmap was supplied; otherwise the system default is used
        // for the partner.
        if (senderBitmap != null) {
            senderBuilder.setIcon(androidx.core.graphics.drawable.IconCompat.createWithBitmap(senderBitmap))
        }
        val sender = senderBuilder.build()

        val me = androidx.core.app.Person.Builder()
            .setName("Me")
            .build()

        // MessagingStyle is built around Me, so lines from Me display as the device user's own
        // messages.
        val messagingStyle = NotificationCompat.MessagingStyle(me)
            .setConversationTitle(senderName)
            .setGroupConversation(false)

        // Add each line under its sender.
        lines.forEach { line ->
            val p = if (line.fromMe) me else sender
            // Each line goes under Me or the partner according to fromMe, with its own timestamp.
            messagingStyle.addMessage(line.text, line.timestamp, p)
        }
        if (statusHint != null) {
            // Append a hint from "Me" so the user knows the reply didn't land.
            messagingStyle.addMessage(statusHint, System.currentTimeMillis(), me)
        }

        // The name is URL-encoded so spaces or slashes cannot split the route; for example, "Ann
        // Lee" becomes "Ann+Lee".
        val encodedName = URLEncoder.encode(senderName, "UTF-8")
        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("navigate_to", "chat/$senderId/$encodedName")
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Using the sender id as request code keeps one content intent per partner, updated in
        // place with each post.
        val pendingIntent = PendingIntent.getActivity(
            context,
            senderId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(context, CHAT_CHANNEL_ID)
            .setSmallIcon(com.velvirex.userapp.R.drawable.ic_notification)
            .setStyle(messagingStyle)
            .setContentIntent(pendingIntent)
            .addAction(replyAction)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setDefaults(NotificationCompat.DEFAULT_ALL)

        if (senderBitmap != null) builder.setLargeIcon(senderBitmap)

        // Posting under the sender id replaces any earlier notification for the same partner
        // instead of adding another.
        notificationManager.notify(senderId, builder.build())
        Log.d(TAG, "Chat notification posted for sender: $senderId")
    }

    /** Format a ChatMessage as plain text for the notification preview. */
    private fun previewText(msg: ChatMessage): String = when {
        // Checks run top to bottom and the first match wins; each media kind is recognised by
        // either its flag or its type string.
        msg.isImage || msg.type == "image" -> "📷 Photo"
        msg.isVoice || msg.type == "voice" -> "🎤 Voice message"
        msg.isVideo || msg.type == "video" -> "🎬 Video"
        // The file name is shown when known, otherwise the word Document.
        msg.isDocument || msg.type == "document" -> "📎 ${msg.documentName ?: "Document"}"
        // Plain messages show their content, and blank or null content becomes "Message".
        msg.type == "shared_post" -> "Shared a post"
        else -> msg.content.takeIf { !it.isNullOrBlank() } ?: "Message"
    }

    /** Parse the ISO-8601 UTC timestamp into epoch millis, falling back to now. */
    private fun parseTimestamp(iso: String?): Long {
        // A null or blank timestamp is placed at the current time.
        if (iso.isNullOrBlank()) return System.currentTimeMillis()
        return try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
            // this runs on IO threads. The pattern needs milliseconds and a literal Z; a string
            // without them fails to parse and falls back to now.
            val f = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US).apply {
                timeZone = java.util.TimeZone.getTimeZone("UTC")
            }
            f.parse(iso)?.time ?: System.currentTimeMillis()
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
    }

    private fun ensureDefaultChannel(notificationManager: NotificationManager) {
        // Channels exist only on API 26 and later; on older versions the builder settings apply
        // directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The channel is created only once. On later calls the existing channel, with whatever
            // settings the user has chosen, is left untouched.
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    "VELVIREX Notifications",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "Notifications from VELVIREX support"
                    enableLights(true)
                    enableVibration(true)
                }
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    private fun ensureChatChannel(notificationManager: NotificationManager) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(CHAT_CHANNEL_ID) == null) {
                val channel = NotificationChannel(
                    CHAT_CHANNEL_ID,
                    "Chat Messages",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "Notifications for new chat messages"
                    enableLights(true)
                    enableVibration(true)
                    // The sound is set on the chat channel itself, since on API 26 and later the
                    // channel controls it.
                    val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    val audioAttributes = android.media.AudioAttributes.Builder()
                        .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                    setSound(soundUri, audioAttributes)
                }
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    /**
     * Chat channel id, shared by ensureChatChannel and postChatNotification.
     */
    const val CHAT_CHANNEL_ID = "VAST_GLOBAL_CHAT_NOTIFICATIONS_V2"
    /**
     * Key under which the inline reply text is stored in the reply broadcast.
     */
    const val KEY_TEXT_REPLY = "key_text_reply"
}
