package com.velvirex.userapp.ui.chat

/** Reports the first tag without its leading '#'. */
internal class HashtagClickAction(
    private val onHashtagClick: (String) -> Unit,
    private val tags: List<String>
): () -> Unit {
    /**
     * Tags must be non-empty. first() throws NoSuchElementException otherwise.
     */
    override fun invoke() {
        onHashtagClick(
            tags.first().removePrefix("#")
        )
    }
}
