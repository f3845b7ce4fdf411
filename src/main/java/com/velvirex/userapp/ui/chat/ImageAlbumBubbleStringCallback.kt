/*
 * A callback taking a message and a string that discards both and does nothing.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

internal object ImageAlbumBubbleStringCallback : (ChatMessage, String) -> Unit {
    override fun invoke(message: ChatMessage, sender: String) { }
}
