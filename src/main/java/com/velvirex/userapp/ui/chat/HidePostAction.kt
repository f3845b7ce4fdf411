/*
 * Asks the feed view model to hide the captured post by its id.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

private class HidePostAction(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost,
) : () -> Unit {
    override fun invoke() {
        feedViewModel.hidePost(post.id)
    }
}
