/*
 * Image-list-and-index callback whose invoke ignores both arguments and does nothing.
 */
package com.velvirex.userapp.ui.chat

internal object ProfileFeedItems1 : Function2<List<String>, Int, Unit> {
    override fun invoke(
        images: List<String>,
        idx: Int,
    ) {
    }
}
