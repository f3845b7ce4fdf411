/*
 * Shared singleton callback whose body is empty, so calls do nothing.
 */
package com.velvirex.userapp.ui.chat

internal object SwipeableChatItemLambda1 : () -> Unit {
    override fun invoke() {
    }
}
