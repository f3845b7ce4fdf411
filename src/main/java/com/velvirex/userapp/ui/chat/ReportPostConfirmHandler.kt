/*
 * Reports the captured post with the captured reason through the feed view model, then clears the
 * shared report-target state.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SocialPost

internal class ReportPostConfirmHandler(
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
