/*
 * Callback that marks a post as pending deletion by storing it in shared Compose state; it does
 * not delete anything itself.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SocialPost

internal class DeletePostTarget(
    private val post: SocialPost,
    private val deletePostTarget: MutableState<SocialPost?>
) : () -> Unit {
    override fun invoke() {
        deletePostTarget.value = post
    }
}
