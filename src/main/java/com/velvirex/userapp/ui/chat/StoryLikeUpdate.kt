/*
 * Likes or unlikes story sid as myUserId according to willLike; when the repository returns
 * counts, the liked flag, like count and view count states take those values, and a null result
 * leaves them unchanged.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.velvirex.userapp.db.StoryRepository

suspend fun updateStoryLike(
    willLike: Boolean,
    storyRepo: StoryRepository,
    sid: Long,
    myUserId: Int,
    liked: MutableState<Boolean>,
    likeCount: MutableIntState,
    viewCount: MutableIntState
) {
    val counts = if (!willLike) storyRepo.unlikeStory(sid, myUserId) else storyRepo.likeStory(sid, myUserId)
    // Sync the screen state with the counts returned by the server
    if (counts != null) {
        liked.value = counts.likedByMe
        likeCount.intValue = counts.likeCount
        viewCount.intValue = counts.viewCount
    }
}
