/*
 * Pairs a list of chat messages with the index to start the image gallery at.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

data class ImageGalleryState(
    val messages: List<ChatMessage>,
    val startIndex: Int
)
