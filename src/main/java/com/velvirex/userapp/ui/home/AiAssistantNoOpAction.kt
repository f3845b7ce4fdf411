package com.velvirex.userapp.ui.home

import com.velvirex.userapp.models.AiChatAction

/** Default no-op action handler for chat bubbles. */
internal object AiAssistantNoOpAction : (AiChatAction) -> Unit {
    /**
     * Ignores every action, so bubbles can be drawn without a handler.
     */
    override fun invoke(action: AiChatAction) {}
}
