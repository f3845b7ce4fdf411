/*
 * Opens comments for a reel only when its page is the one the pager shows. It loads the post's
 * comments, then sets showComments.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SocialPost

internal class ReelsLoadCommentsIfCurrent(
    private val pagerState: PagerState,
    private val page: Int,
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost,
    private val showComments: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // Calls from other pages are ignored. For example, page 3 does nothing while currentPage
        // is 2.
        if (pagerState.currentPage == page) {
            feedViewModel.loadComments(post.id)
            showComments.value = true
        }
    }
}
