/*
 * Only stores the post in shareTargetPost as the pending share target. The share itself is not
 * done here.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SocialPost

internal class ReelsOpenShareTarget(
    private val post: SocialPost,
    private val shareTargetPost: MutableState<SocialPost?>
) : Function0<Unit> {
    override fun invoke() {
        shareTargetPost.value = post
    }
}
