package com.velvirex.userapp.ui.home

/** Default no-op text handler for the welcome content. */
internal object AiAssistantIgnoreWelcomeText : (String) -> Unit {
    /**
     * Discards the text, for use as the welcome content's default handler.
     */
    override fun invoke(text: String) {}
}
