package com.velvirex.userapp.ui.chat

/**
 * Singleton no-op callback taking a string.
 */
internal object NoOpStringAction : (String) -> Unit {
    /**
     * Ignores the string. One shared object serves every caller.
     */
    override fun invoke(it: String) {}
}
