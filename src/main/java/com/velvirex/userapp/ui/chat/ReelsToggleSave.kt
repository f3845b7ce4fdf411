/*
 * Toggles whether this post is saved by calling toggleSavePost with its id.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class ReelsToggleSave(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost
) : Function0<Unit> {
    override fun invoke() = feedViewModel.toggleSavePost(post.id)
}
