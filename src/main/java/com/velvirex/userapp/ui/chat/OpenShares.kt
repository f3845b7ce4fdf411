/*
 * Callback that stores the post whose shares are shown, then asks the view model to load that
 * post's shares.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SocialPost

internal class OpenShares(
    private val post: SocialPost,
    private val feedViewModel: SocialFeedViewModel,
    private val sharesDetailPost: MutableState<SocialPost?>
) : () -> Unit {
    override fun invoke() {
        sharesDetailPost.value = post
        feedViewModel.loadPostShares(post.id)
    }
}
