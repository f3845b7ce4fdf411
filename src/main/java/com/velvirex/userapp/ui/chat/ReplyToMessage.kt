/*
 * Follows the same reply flow as the menu version, but takes the message as an argument and closes
 * only the image gallery, leaving the playing-video state as it is.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ChatMessage

class ReplyToMessage(
    private val viewModel: ChatViewModel,
    private val imageGallery: MutableState<ImageGalleryState?>,
    private val focusComposerTick: MutableIntState
) : (ChatMessage) -> Unit {
    override fun invoke(msg: ChatMessage) {
        imageGallery.value = null
        viewModel.setReplyTo(msg)
        // The counter goes up by one on each call, so repeated replies still register as changes.
        focusComposerTick.intValue = focusComposerTick.intValue + 1
    }
}
