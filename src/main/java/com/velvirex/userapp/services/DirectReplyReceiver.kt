/*
 * Turns the inline reply typed into a chat notification into a sent chat message. onReceive reads
 * the reply text and the original sender's details from the broadcast, drops blank replies or a
 * missing sender, and passes the rest to sendReply. sendReply reads the logged-in user id, stores
 * a SENDING copy of the message locally, posts it to the server and stores the returned message as
 * SENT. The chat notification is then refreshed through LocalNotificationService, with a flag
 * saying whether delivery succeeded.
 */
package com.velvirex.userapp.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.RemoteInput
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.db.ChatRepository
import com.velvirex.userapp.models.ChatMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DirectReplyReceiver : BroadcastReceiver() {
    
    companion object {
        private const val TAG = "DirectReplyReceiver"
    }
    
    /**
     * Runs the database and network work off the main thread, where onReceive is called.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    
    override fun onReceive(context: Context, intent: Intent) {
        // Extract the reply from the RemoteInput
        val remoteInput = RemoteInput.getResultsFromIntent(intent) ?: return
        // The key must match the one used when the notification's RemoteInput was built, or the
        // reply text comes back null and nothing is sent.
        val replyText = remoteInput.getCharSequence("key_text_reply")?.toString()
        
        // Get message details from intent
        val senderId = intent.getIntExtra("senderId", 0)
        val senderName = intent.getStringExtra("senderName") ?: "User"
        val receiverType = intent.getStringExtra("receiverType") ?: "user"
        
        // A missing senderId extra reads as 0, so 0 is treated as "no sender".
        if (replyText.isNullOrBlank() || senderId == 0) {
            return
        }
        
        Log.d(TAG, "Reply received for sender $senderId: $replyText")
        
        // Send the reply
        sendReply(context, senderId, senderName, replyText, receiverType)
    }
    
    private fun sendReply(
        context: Context,
        receiverId: Int,
        receiverName: String,
        message: String,
        receiverType: String
    ) {
        // Get user ID from SharedPreferences
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val userId = prefs.getInt("user_id", 0)
        
        // A stored id of 0 means no logged-in user. Nothing is saved or sent, but the notification
        // is still refreshed with false so the reply shows as not delivered.
        if (userId == 0) {
            Log.e(TAG, "User ID not found in prefs")
            LocalNotificationService.refreshChatNotificationAfterReply(
                context,
                receiverId,
                receiverName,
                message,
                false
            )
            return
        }
        
        val repository = ChatRepository(context)
        
        // Create local message
        val localMessage = ChatMessage(
            message,
            getCurrentIsoTime(),
            true
        ).apply {
            // Roles are swapped: the current user becomes the sender, and the person who sent the
            // notified message becomes the receiver.
            senderId = userId
            this.receiverId = receiverId
            isMine = true
            status = ChatMessage.MessageStatus.SENDING
        }
        
        // The work runs on the IO dispatcher after onReceive has returned, and goAsync keeps the
        // broadcast (and the process) alive until it finishes; the local copy is saved before the
        // network call, so the reply is stored even if sending fails.
        val pendingResult = goAsync()
        scope.launch {
            // Save to local database first
            repository.saveMessage(localMessage)
            
            // Stays false when the server reports failure, returns no data, or the call throws.
            var replyDelivered = false

            // Send to server
            try {
                val apiClient = ApiClient.getApiService()
                val request = mapOf(
                    "senderId" to userId,
                    "receiverId" to receiverId,
                    "receiverType" to receiverType,
                    "message" to message,
                    "type" to "text"
                )
                
                val response = apiClient.sendMessage(request).await()
                val responseData = response.data
                // Both checks are needed, since a successful response may still carry no message.
                if (response.success && responseData != null) {
                    responseData.isMine = true
                    responseData.status = ChatMessage.MessageStatus.SENT
                    repository.saveMessage(responseData)
                    replyDelivered = true
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to send reply", e)
            }

            LocalNotificationService.refreshChatNotificationAfterReply(
                context,
                receiverId,
                receiverName,
                message,
                replyDelivered
            )
            // Ends the async broadcast only after the notification refresh, so the process is kept
            // alive through the whole send.
            pendingResult.finish()
        }
    }
    
    private fun getCurrentIsoTime(): String {
        // The literal 'Z' claims UTC, which holds only because the time zone is set to UTC on the
        // next line.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(Date())
    }
}
