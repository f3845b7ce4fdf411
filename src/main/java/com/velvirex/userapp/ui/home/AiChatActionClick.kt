package com.velvirex.userapp.ui.home

import com.velvirex.userapp.models.AiChatAction

/** Forwards an action click to the transcript handler. */
internal class AiChatActionClick(
    private val onAction: (AiChatAction) -> Unit,
    private val action: AiChatAction,
) : () -> Unit {
    override fun invoke() {
        // Holds a single action, so each chip passes on its own action.
        onAction(action)
    }
}
