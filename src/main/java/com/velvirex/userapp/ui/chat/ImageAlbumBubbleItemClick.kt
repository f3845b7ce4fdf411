/*
 * A chat message callback with an empty body, so calling it has no effect.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

internal object ImageAlbumBubbleItemClick : (ChatMessage) -> Unit {
    override fun invoke(it: ChatMessage) {
    }
}
