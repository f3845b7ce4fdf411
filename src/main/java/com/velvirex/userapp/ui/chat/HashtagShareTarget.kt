/*
 * Stores this post in the caller's shareTargetPost state. Code that observes that state reacts to
 * the change, and this handler does nothing else.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SocialPost

private class HashtagShareTarget(
    private val post: SocialPost,
    private val shareTargetPost: MutableState<SocialPost?>
) : () -> Unit {
    override fun invoke() {
        shareTargetPost.value = post
    }
}
