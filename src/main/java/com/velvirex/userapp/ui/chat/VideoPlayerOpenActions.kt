/*
 * Binds one chat message to the actions callback, so it can be used as a click handler that takes
 * no arguments.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

private class VideoPlayerOpenActions(
    private val onOpenActions: (ChatMessage) -> Unit,
    private val message: ChatMessage,
) : () -> Unit {
    override fun invoke() {
        onOpenActions(message)
    }

}
