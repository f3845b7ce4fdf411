package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

/**
 * Callback bundle for gallery actions.
 */
data class GalleryActions(
    val onReply: (ChatMessage) -> Unit,
    val onForward: (ChatMessage) -> Unit,
    val onCopy: (ChatMessage) -> Unit,
    val onDownload: (ChatMessage) -> Unit,
    val onDownloadAll: (List<ChatMessage>) -> Unit,
    val onDelete: (ChatMessage, Boolean) -> Unit,
)
