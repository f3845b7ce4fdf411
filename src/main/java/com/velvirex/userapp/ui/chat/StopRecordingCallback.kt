package com.velvirex.userapp.ui.chat

/**
 * Passes the stop-recording choice, send or discard, to the view model.
 */
private class StopRecordingCallback(
    private val viewModel: ChatViewModel
) : (Boolean) -> Unit {
    override fun invoke(send: Boolean) {
        viewModel.stopRecording(send)
    }
}
