/*
 * Callback that sets the shared actions message to null, clearing whichever message was held.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ChatMessage

private class PremiumImageGalleryActionsDismiss(
    private val actionsMessage: MutableState<ChatMessage?>,
) : () -> Unit {
    override fun invoke() {
        actionsMessage.value = null
    }

}
