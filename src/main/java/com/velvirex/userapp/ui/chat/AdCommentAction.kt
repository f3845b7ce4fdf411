/*
 * Handles a comment tap on a reels ad: logs the engagement, then points the comments sheet at the
 * ad's source post, loads its comments and shows it.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ReelListItem

private class AdCommentAction(
    private val feedViewModel: SocialFeedViewModel,
    private val item: ReelListItem,
    private val commentsOverridePostId: MutableState<String?>,
    private val showComments: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        feedViewModel.onAdEngage((item as ReelListItem.Ad).ad, "comment", "REELS")
        // A null or blank source post id stops after logging.
        val pid = item.ad.sourcePostId?.takeIf { it.isNotBlank() }
        if (pid != null) {
            commentsOverridePostId.value = pid
            feedViewModel.loadComments(pid)
            showComments.value = true
        }
    }
}
