package com.velvirex.userapp.ui.chat

/**
 * Singleton no-op callback.
 */
internal object NoOpAction4 : () -> Unit {
    /**
     * Does nothing. Every use refers to the same single instance.
     */
    override fun invoke() {}
}
