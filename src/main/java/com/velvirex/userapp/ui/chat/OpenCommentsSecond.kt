/*
 * Callback that sets the open comment post id in shared state, then asks the view model to load
 * that post's comments, as OpenComments does.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SocialPost

internal class OpenCommentsSecond(
    private val post: SocialPost,
    private val feedViewModel: SocialFeedViewModel,
    private val commentPostId: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        commentPostId.value = post.id
        feedViewModel.loadComments(post.id)
    }
}
