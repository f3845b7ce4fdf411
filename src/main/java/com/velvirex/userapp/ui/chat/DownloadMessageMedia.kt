/*
 * A callback that hands one message to the view model's downloadMedia, where all the work happens.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

class DownloadMessageMedia(
    private val viewModel: ChatViewModel
) : (ChatMessage) -> Unit {
    override fun invoke(msg: ChatMessage) {
        viewModel.downloadMedia(msg)
    }
}
