/*
 * Callback that asks the view model to hide the post with this post's id.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class HidePost(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost
) : () -> Unit {
    override fun invoke() {
        feedViewModel.hidePost(post.id)
    }
}
