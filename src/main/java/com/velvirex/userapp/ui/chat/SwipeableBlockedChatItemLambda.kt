/*
 * Singleton no-argument callback; invoking it has no effect at all.
 */
package com.velvirex.userapp.ui.chat

internal object SwipeableBlockedChatItemLambda : () -> Unit {
    override fun invoke() {
    }
}
