/*
 * Callback that stores the post whose reaction details are shown, then asks the view model to load
 * that post's reactions.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SocialPost

internal class OpenReactionsDetail(
    private val post: SocialPost,
    private val feedViewModel: SocialFeedViewModel,
    private val reactionsDetailPost: MutableState<SocialPost?>
) : () -> Unit {
    override fun invoke() {
        reactionsDetailPost.value = post
        feedViewModel.loadPostReactions(post.id)
    }
}
