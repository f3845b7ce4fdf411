/*
 * Callback that does nothing when invoked; one shared object serves every caller.
 */
package com.velvirex.userapp.ui.chat

private object EmptyReelsAction : () -> Unit {
    override fun invoke() = Unit
}
