/*
 * Callback that asks the view model to request a boost for this post's id.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class RequestBoost(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost
) : () -> Unit {
    override fun invoke() {
        feedViewModel.requestBoost(post.id)
    }
}
