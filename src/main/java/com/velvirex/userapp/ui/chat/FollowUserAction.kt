/*
 * Unfollows when currentlyFollowing is true and follows otherwise, for the current user. On
 * success it reloads social stats and sets a message. On failure it restores the given list and
 * reports the error.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal suspend fun performFollowUserAction(
    model: SocialFeedViewModel,
    targetUserId: Int,
    currentlyFollowing: Boolean,
    previousFollowing: List<User>
) {
    val result = if (currentlyFollowing) {
        model.repo.unfollow(targetUserId, model.userId)
    } else {
        model.repo.follow(targetUserId, model.userId)
    }
    result.onSuccess {
        model.loadSocialStats(model.userId)
        model.actionMessage = if (currentlyFollowing) "Unfollowed" else "Following"
    }.onFailure {
        // Restores the list passed in by the caller, undoing any change made to _following in the
        // meantime.
        model._following.value = previousFollowing
        model.actionMessage = it.message ?: "Follow action failed"
    }
}
