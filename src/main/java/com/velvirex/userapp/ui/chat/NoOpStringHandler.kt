package com.velvirex.userapp.ui.chat

/** Shared no-op string callback. */
internal object NoOpStringHandler : (String) -> Unit {
    /**
     * Discards every message; as an object it is one shared instance.
     */
    override fun invoke(msg: String) { }
}
