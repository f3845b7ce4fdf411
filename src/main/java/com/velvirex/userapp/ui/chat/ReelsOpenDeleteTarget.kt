/*
 * Only stores the post in deletePostTarget as the pending delete target. No deletion happens here.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SocialPost

internal class ReelsOpenDeleteTarget(
    private val post: SocialPost,
    private val deletePostTarget: MutableState<SocialPost?>
) : Function0<Unit> {
    override fun invoke() {
        deletePostTarget.value = post
    }
}
