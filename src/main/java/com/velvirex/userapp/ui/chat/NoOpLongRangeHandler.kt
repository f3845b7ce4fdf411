/*
 * A handler that takes two Long values, ignores both and returns.
 */
package com.velvirex.userapp.ui.chat

private object NoOpLongRangeHandler : (Long, Long) -> Unit {
    override fun invoke(p1: Long, p2: Long) {}
}
