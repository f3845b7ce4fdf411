/*
 * Message callback that ignores the chat message it receives.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

private object VideoPlayerMessageIgnore : (ChatMessage) -> Unit {
    override fun invoke(it: ChatMessage) {
    }

}
