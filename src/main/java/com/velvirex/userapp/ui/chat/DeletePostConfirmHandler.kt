/*
 * Deletes the captured post by its id through the feed view model, then clears the shared
 * delete-target state so no post stays selected.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SocialPost

internal class DeletePostConfirmHandler(
    private val feedViewModel: SocialFeedViewModel,
    private val target: SocialPost,
    private val deletePostTarget: MutableState<SocialPost?>,
) : () -> Unit {
    override fun invoke() {
        feedViewModel.deletePost(target.id)
        deletePostTarget.value = null
    }
}
