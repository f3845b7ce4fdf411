/*
 * Saves or unsaves the post for the current user and sets a result message. On failure,
 * applyPostUpdate puts back the saved flag from current, and the error message is shown.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal suspend fun performToggleSavePostAction(
    model: SocialFeedViewModel,
    postId: String,
    current: SocialPost,
    willSave: Boolean
) {
    val result = if (willSave) {
        model.repo.savePost(postId, model.userId)
    } else {
        model.repo.unsavePost(postId, model.userId)
    }
    result.onSuccess {
        model.actionMessage = if (willSave) "Post saved" else "Removed from saved"
    }.onFailure {
        model.applyPostUpdate(postId, SetSavedFromPost(current))
        model.actionMessage = it.message ?: "Save failed"
    }
}
