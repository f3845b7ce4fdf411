/*
 * A no-op callback that accepts a saved flag and ignores it.
 */
package com.velvirex.userapp.ui.chat

private object EditPostResultHandler : (Boolean) -> Unit {
    override fun invoke(_saved: Boolean) = Unit
}
