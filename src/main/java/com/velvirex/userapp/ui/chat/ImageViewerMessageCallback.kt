/*
 * A chat message callback whose body is empty, so every call is a no-op.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

internal object ImageViewerMessageCallback : (ChatMessage) -> Unit {
    override fun invoke(it: ChatMessage) {
    }
}
