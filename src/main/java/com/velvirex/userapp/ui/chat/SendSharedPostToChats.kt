/*
 * Sends a shared post to each selected receiver in turn, counting successful sends, then shows the
 * count in a toast and hides the chat picker. Each receiver first gets a shared_post message. If
 * the server rejects it or the call throws, the same fields are resent with type text.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.SocialPost

internal suspend fun sendSharedPostToChats(
    post: SocialPost, selectedIds: List<Int>, context: Context,
    onDismiss: () -> Unit, myId: Int,
    showChatPicker: MutableState<Boolean>
) {
    val rawMsg = buildSharedPostMessage(post)
    val imgUrl = sharedPostImageUrl(post)
    var sentCount = 0
    // A failure for one receiver never stops the loop.
    for (receiverId in selectedIds) {
        try {
            val sharedPayload = mutableMapOf<String, Any>(
                "senderId" to myId, "receiverId" to receiverId, "message" to rawMsg, "type" to "shared_post"
            )
            if (!imgUrl.isNullOrBlank()) sharedPayload["imageUrl"] = imgUrl
            val resp = ApiClient.getApiService().sendMessage(sharedPayload).await()
            if (resp.success) { sentCount++ }
            else {
                // Retry the same payload as a plain text message
                sharedPayload["type"] = "text"
                val r2 = ApiClient.getApiService().sendMessage(sharedPayload).await()
                if (r2.success) sentCount++
            }
        } catch (e: Exception) {
            // Also reached when the text retry throws, which gives that receiver a third attempt.
            try {
                val textPayload = mutableMapOf<String, Any>(
                    "senderId" to myId, "receiverId" to receiverId, "message" to rawMsg, "type" to "text"
                )
                if (!imgUrl.isNullOrBlank()) textPayload["imageUrl"] = imgUrl
                val r2 = ApiClient.getApiService().sendMessage(textPayload).await()
                if (r2.success) sentCount++
            } catch (_: Exception) { }
        }
    }
    Toast.makeText(context,
        if (sentCount > 0) "Sent to $sentCount chat${if (sentCount == 1) "" else "s"}"
        else "Failed to send",
        Toast.LENGTH_SHORT).show()
    showChatPicker.value = false
    // onDismiss is called only when at least one send succeeded.
    if (sentCount > 0) onDismiss()
}
