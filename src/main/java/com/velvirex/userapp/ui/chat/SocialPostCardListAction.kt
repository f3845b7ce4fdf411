/*
 * Two-argument callback that ignores its string list and index and does nothing.
 */
package com.velvirex.userapp.ui.chat

private object SocialPostCardListAction : (List<String>, Int) -> kotlin.Unit {
    override fun invoke(
        @Suppress("unused") list: List<String>,
        @Suppress("unused") index: Int,
    ) {
    }
}
