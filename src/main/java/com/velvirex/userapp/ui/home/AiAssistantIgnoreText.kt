package com.velvirex.userapp.ui.home

/** Ignoring handlers for optional callbacks. */
internal object AiAssistantIgnoreText : (String) -> Unit {
    /**
     * Discards the text so callers can pass a text callback that does nothing.
     */
    override fun invoke(text: String) {}
}
