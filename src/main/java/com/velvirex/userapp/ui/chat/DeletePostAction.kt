/*
 * Deletes the target post by id through the feed view model, then clears the delete-target state;
 * if deletePost throws, the target stays set.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SocialPost

private class DeletePostAction(
    private val feedViewModel: SocialFeedViewModel,
    private val target: SocialPost,
    private val deletePostTarget: MutableState<SocialPost?>
) : () -> Unit {
    override fun invoke() {
        feedViewModel.deletePost(target.id)
        deletePostTarget.value = null
    }
}
