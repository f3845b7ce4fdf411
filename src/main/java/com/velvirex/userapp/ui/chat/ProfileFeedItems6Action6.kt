/*
 * Shared zero-argument action object whose invoke has no effect.
 */
package com.velvirex.userapp.ui.chat

@Suppress("ktlint:standard:function-naming")
internal object ProfileFeedItems6Action6 : Function0<Unit> {
    override fun invoke() {
    }
}
