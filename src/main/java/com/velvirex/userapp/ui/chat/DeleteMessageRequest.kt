/*
 * Records a delete request as the message paired with whether delete-for-everyone is allowed,
 * after closing the image gallery. No deletion happens here; the pair is only stored in
 * pendingDelete.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ChatMessage

class DeleteMessageRequest(
    private val imageGallery: MutableState<ImageGalleryState?>,
    private val pendingDelete: MutableState<Pair<ChatMessage, Boolean>?>
) : (ChatMessage, Boolean) -> Unit {
    override fun invoke(msg: ChatMessage, canDeleteForEveryone: Boolean) {
        imageGallery.value = null
        pendingDelete.value = msg to canDeleteForEveryone
    }
}
