package com.velvirex.userapp.ui.chat

/**
 * Singleton no-op callback.
 */
internal object NoOpAction5 : () -> Unit {
    /**
     * Does nothing. As an object it is one shared, stable instance.
     */
    override fun invoke() {}
}
