/*
 * Callback that stores the post as the current share target in a Compose state holder typed as
 * non-null.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SocialPost

internal class OpenShareTarget(
    private val post: SocialPost,
    private val shareTargetPost: MutableState<SocialPost>
) : () -> Unit {
    override fun invoke() {
        shareTargetPost.value = post
    }
}
