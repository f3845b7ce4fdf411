/*
 * Single-argument video URL callback whose invoke ignores its argument and does nothing.
 */
package com.velvirex.userapp.ui.chat

internal object ProfileFeedItems2 : Function1<String, Unit> {
    override fun invoke(videoUrl: String) {
    }
}
