/*
 * Starts forwarding one message by closing the image gallery and storing a one-element list in
 * messagesToForward, which replaces any earlier list.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ChatMessage

class ForwardMessage(
    private val imageGallery: MutableState<ImageGalleryState?>,
    private val messagesToForward: MutableState<List<ChatMessage>?>
) : (ChatMessage) -> Unit {
    override fun invoke(msg: ChatMessage) {
        imageGallery.value = null
        messagesToForward.value = listOf(msg)
    }
}
