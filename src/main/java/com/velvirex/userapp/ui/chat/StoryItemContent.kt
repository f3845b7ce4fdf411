/*
 * Composable content for one story in a lazy row. It takes the item at index i as a
 * PromotionalStory, checks whether the story's author is in the online user list, and renders
 * StoryItem with the user shown and a click that opens the story through OpenStoryAction.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.velvirex.userapp.models.PromotionalStory

class StoryItemContent(
    private val items: List<Any?>,
    private val onlineUserIdsDelegate: State<List<String>>,
    private val storyRingQueue: List<PromotionalStory>,
    private val onStoryClick: (PromotionalStory) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        // The cast throws ClassCastException if the item at i is not a PromotionalStory.
        val story = items[i] as PromotionalStory
        // A story with no userId is never shown as online; userId "u1" with online ids ["u1",
        // "u2"] gives true.
        val isOnline =
            story.userId != null && chatListScreenLambda9(
                onlineUserIdsDelegate,
            ).contains(story.userId)

        StoryItem(
            story = story,
            onClick = OpenStoryAction(
                story,
                storyRingQueue,
                onStoryClick,
            ),
            showUser = true,
            isOnline = isOnline,
        )
    }
}
