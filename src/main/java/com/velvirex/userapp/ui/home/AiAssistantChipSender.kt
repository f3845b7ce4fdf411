package com.velvirex.userapp.ui.home

/** Sends a suggestion chip as a user message. */
internal class AiAssistantChipSender(
    private val viewModel: AiAssistantViewModel,
) : (String) -> Unit {
    override fun invoke(chip: String) {
        // The chip text goes to send unchanged, like a typed message.
        viewModel.send(chip)
    }
}
