/*
 * A no-argument callback whose call has no effect.
 */
package com.velvirex.userapp.ui.chat

private object ChatItemNoopAction2 : () -> Unit {
    override fun invoke() { /* no-op */ }
}
