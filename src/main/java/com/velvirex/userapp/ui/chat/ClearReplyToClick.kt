/*
 * Click handler that only forwards to the view model's clearReplyTo.
 */
package com.velvirex.userapp.ui.chat

internal class ClearReplyToClick(private val viewModel: ChatViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.clearReplyTo()
    }
}
