/*
 * Chooses the resend path from the message's type flags or type string. Each media branch first
 * checks that its candidate path is an existing local file, then deletes the failed copy and sends
 * the file again.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resends the failed message according to its type, removing it by id first when it has one and
 * when it can be resent.
 */
internal suspend fun ChatViewModel.retryMessage(msg: ChatMessage) {
    val id = msg.id
    // Deletion errors are swallowed, so the resend still goes ahead even if the old message cannot
    // be removed.
    suspend fun removeFailed() {
        if (id != null) {
            try {
                chatRepository.deleteMessage(id)
            } catch (_: Exception) {
            }
        }
    }

    when {
        msg.isImage || msg.type == "image" -> {
            val uri = msg.localPath ?: msg.imageUrl
            // Falling back to imageUrl only helps when it names an existing local file; otherwise
            // nothing is deleted or resent.
            if (!uri.isNullOrBlank() && File(uri).exists()) {
                removeFailed()
                sendMediaMessage(File(uri), "image")
            }
        }
        msg.isVoice || msg.type == "voice" -> {
            // If neither path is set, the whole retry returns and the failed message is left in
            // place.
            val path = msg.localPath ?: msg.voicePath ?: return
            if (!path.isBlank() && File(path).exists()) {
                // Duration is read on the IO dispatcher before deletion; a non-positive reading
                // becomes null.
                val durMs = withContext(Dispatchers.IO) { retryMessageDuration(path) }
                removeFailed()
                sendMediaMessage(File(path), "voice", durMs)
            }
        }
        msg.isVideo || msg.type == "video" -> {
            val uri = msg.localPath ?: msg.videoPath
            if (!uri.isNullOrBlank() && File(uri).exists()) {
                removeFailed()
                sendMediaMessage(File(uri), "video")
            }
        }
        msg.isDocument || msg.type == "document" -> {
            val uri = msg.localPath ?: msg.documentUrl
            if (!uri.isNullOrBlank() && File(uri).exists()) {
                removeFailed()
                sendMediaMessage(File(uri), "document")
            }
        }
        else -> {
            removeFailed()
            // Text is resent unconditionally, and null content is sent as an empty string.
            sendMessage(msg.content ?: "")
        }
    }
}
