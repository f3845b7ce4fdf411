/*
 * Callback that passes this post's id to the view model's toggleSavePost.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class ToggleSave(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost
) : () -> Unit {
    override fun invoke() {
        feedViewModel.toggleSavePost(post.id)
    }
}
