/*
 * Callback that records in shared state which post's comments are open, then asks the view model
 * to load that post's comments.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SocialPost

internal class OpenComments(
    private val post: SocialPost,
    private val feedViewModel: SocialFeedViewModel,
    private val commentPostId: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        commentPostId.value = post.id
        feedViewModel.loadComments(post.id)
    }
}
