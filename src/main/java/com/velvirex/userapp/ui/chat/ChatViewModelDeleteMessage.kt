/*
 * Deletes a chat message either for everyone or only for the current user, and reports the result
 * through a toast effect. Messages still SENDING or FAILED are removed locally without a server
 * call. Errors are turned into toast text by matching words in the exception message.
 */
package com.velvirex.userapp.ui.chat

import android.util.Log
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.ui.chat.ChatViewModel.ChatEffect

internal suspend fun ChatViewModel.runDeleteMessage(messageId: Long, forEveryone: Boolean) {
    // Ids of zero or below get an error toast and nothing else happens.
    if (messageId <= 0) {
        _effect.send(ChatEffect.ShowToast("Could not delete message"))
        return
    }
    val messageInList = _messages.value.find { it.id == messageId }
    // True only when the message is in the list with SENDING or FAILED status. A message missing
    // from the list gives false, so the server is still called.
    val isLocalPendingOnly = messageInList?.let {
        it.status == ChatMessage.MessageStatus.SENDING ||
            it.status == ChatMessage.MessageStatus.FAILED
    } == true
    try {
        if (forEveryone) {
            // A message missing from the list passes this check and is left to the server to
            // refuse.
            if (messageInList != null && !messageInList.isMine) {
                _effect.send(ChatEffect.ShowToast("Only your messages can be deleted for everyone"))
                return
            }
            if (!isLocalPendingOnly) {
                ApiClient.getApiService()
                    .deleteMessage(messageId, true, currentUserId)
                    .await()
            }
            // Runs only after the server call returns without throwing, so a failed server delete
            // leaves the local message in place.
            applyDeleteForEveryoneLocal(messageId)
            _effect.send(ChatEffect.ShowToast("Deleted for everyone"))
        } else {
            // The local copy is removed first, so a later server failure is only logged and the
            // toast still says "Deleted".
            chatRepository.deleteMessage(messageId)
            if (!isLocalPendingOnly) {
                try {
                    ApiClient.getApiService()
                        .deleteMessage(messageId, false, currentUserId)
                        .await()
                } catch (e: Exception) {
                    Log.w("ChatViewModel", "Server delete-for-me failed (local already removed)", e)
                }
            }
            _effect.send(ChatEffect.ShowToast("Deleted"))
        }
    } catch (e: Exception) {
        Log.e("ChatViewModel", "Failed to delete message", e)
        val msg = e.message.orEmpty()
        val toast = when {
            msg.contains("Only the sender", ignoreCase = true) -> "Only your messages can be deleted for everyone"
            msg.contains("Not allowed", ignoreCase = true) -> "Not allowed to delete this message"
            forEveryone && msg.contains("not found", ignoreCase = true) -> "Could not delete message"
            // If the delete-for-me path throws with "not found", the local delete is run again and
            // success is reported.
            !forEveryone && msg.contains("not found", ignoreCase = true) -> {
                chatRepository.deleteMessage(messageId)
                "Deleted"
            }
            else -> "Could not delete message"
        }
        _effect.send(ChatEffect.ShowToast(toast))
    }
}
