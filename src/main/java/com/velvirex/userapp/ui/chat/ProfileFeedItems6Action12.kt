/*
 * Zero-argument action bound to one post that forwards the post's id to the feed view model's
 * hidePost.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

@Suppress("ktlint:standard:function-naming")
internal class ProfileFeedItems6Action12(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost,
) : Function0<Unit> {
    override fun invoke() {
        feedViewModel.hidePost(post.id)
    }
}
