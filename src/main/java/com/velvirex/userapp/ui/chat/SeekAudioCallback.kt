/*
 * Forwards each seek progress value unchanged to the view model's seekAudio.
 */
package com.velvirex.userapp.ui.chat

internal class SeekAudioCallback(
    private val viewModel: ChatViewModel
) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        viewModel.seekAudio(progress)
    }
}
