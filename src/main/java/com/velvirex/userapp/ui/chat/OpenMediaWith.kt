/*
 * Hands a local chat attachment to another app through a FileProvider content URI, showing a toast
 * instead when anything fails.
 */
package com.velvirex.userapp.ui.chat

import android.app.Application
import android.content.Intent
import android.util.Log

import androidx.core.content.FileProvider

import com.velvirex.userapp.models.ChatMessage

import java.io.File

internal fun ChatViewModel.openMediaWith(context: Application, file: File, message: ChatMessage) {
    try {
        val uri = FileProvider.getUriForFile(
            context,
            "com.velvirex.userapp.fileprovider",
            file
        )
        val mimeType = when {
            message.isImage -> "image/*"
            message.isVideo -> "video/*"
            message.isVoice -> "audio/*"
            else -> context.contentResolver.getType(uri) ?: "*/*"
        }
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mimeType)
            // Lets the receiving app read the URI; NEW_TASK is required when starting from an
            // Application context.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    } catch (e: Exception) {
        Log.e("ChatViewModel", "Open media failed", e)
        // This function doesn't suspend, so trySend is used and may drop the toast.
        _effect.trySend(ChatViewModel.ChatEffect.ShowToast("No app to open this file"))
    }
}
