/*
 * Callback that tells the view model that the post, identified by its id, was viewed.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class MarkPostViewed(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost
) : () -> Unit {
    override fun invoke() {
        feedViewModel.markPostViewed(post.id)
    }
}
