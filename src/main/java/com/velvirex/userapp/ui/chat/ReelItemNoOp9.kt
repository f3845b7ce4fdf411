/*
 * A singleton zero-argument callback whose invocation has no effect at all.
 */
package com.velvirex.userapp.ui.chat

object ReelItemNoOp9 : () -> Unit {
    override fun invoke() {
    }
}
