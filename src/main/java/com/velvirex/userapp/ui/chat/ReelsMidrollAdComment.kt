/*
 * Handles the comment action on a reels mid-roll ad. It records a comment engagement, then opens
 * comments for the ad's source post.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SponsoredAd

internal class ReelsMidrollAdComment(
    private val feedViewModel: SocialFeedViewModel,
    private val commentsOverridePostId: MutableState<String?>,
    private val showComments: MutableState<Boolean>
) : Function1<SponsoredAd, Unit> {
    override fun invoke(ad: SponsoredAd) {
        feedViewModel.onAdEngage(ad, "comment", "REELS_MIDROLL")
        // A null or blank source id stops after the engagement.
        ad.sourcePostId?.takeIf { it.isNotBlank() }?.let { postId ->
            commentsOverridePostId.value = postId
            feedViewModel.loadComments(postId)
            showComments.value = true
        }
    }
}
