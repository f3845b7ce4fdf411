package com.velvirex.userapp.ui.chat

/**
 * Default no-op callback for [ChatItem].
 */
private object ChatItemNoopAction1 : () -> Unit {
    /**
     * A single shared instance, so using this default allocates nothing.
     */
    override fun invoke() { /* no-op */ }
}
