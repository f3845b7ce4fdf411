/*
 * A stateless action object; calling it has no effect at all.
 */
package com.velvirex.userapp.ui.chat

private object NoOpAction3 : () -> Unit {
    override fun invoke() {}
}
