/*
 * Reports the target post with the given reason through the feed view model, then clears the
 * report-target state; if reportPost throws, the target stays set.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SocialPost

private class ReportPostAction(
    private val feedViewModel: SocialFeedViewModel,
    private val target: SocialPost,
    private val reason: String,
    private val reportPostTarget: MutableState<SocialPost?>
) : () -> Unit {
    override fun invoke() {
        feedViewModel.reportPost(target, reason)
        reportPostTarget.value = null
    }
}
