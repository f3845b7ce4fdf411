package com.velvirex.userapp.ui.chat

/**
 * Singleton no-op callback.
 */
internal object NoOpAction7 : () -> Unit {
    /**
     * Does nothing. As an object it is one shared, stable instance.
     */
    override fun invoke() {}
}
