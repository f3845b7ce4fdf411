/*
 * No-argument callback singleton whose invoke body is empty, doing nothing.
 */
package com.velvirex.userapp.ui.chat

internal data object GlassReelPainterActionNoOp2 : () -> Unit {
    override fun invoke() {}
}
