package com.velvirex.userapp.ui.chat

/**
 * No-op click handler used by the document bubble.
 */
internal object DocumentBubbleClick : () -> Unit {
    /**
     * Does nothing when invoked; being an object, the same instance is always reused.
     */
    override fun invoke() { }
}
