package com.velvirex.userapp.ui.home

/** Stops voice mode from the voice UI. */
internal class AiAssistantStopVoice(
    private val viewModel: AiAssistantViewModel,
) : () -> Unit {
    override fun invoke() {
        // Unlike the back action, this never closes the screen.
        viewModel.stopVoiceMode()
    }
}
