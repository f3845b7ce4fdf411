/*
 * An empty callback, passed wherever a card action should do nothing.
 */
package com.velvirex.userapp.ui.chat

private object HashtagNoOp : () -> Unit {
    override fun invoke() {
    }
}
