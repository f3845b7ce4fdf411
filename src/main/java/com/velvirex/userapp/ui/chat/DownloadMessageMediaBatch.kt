/*
 * The callback form of the view model's batch download; it passes the whole message list through
 * unchanged in a single call.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

class DownloadMessageMediaBatch(
    private val viewModel: ChatViewModel
) : (List<ChatMessage>) -> Unit {
    override fun invoke(msgs: List<ChatMessage>) {
        viewModel.downloadMediaBatch(msgs)
    }
}
