/*
 * Click handler for one story in the row that passes the story ring queue, the click callback and
 * that story to ChatListScreen10.openRingStory.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.PromotionalStory

internal class OpenStoryAction(
    private val story: PromotionalStory,
    private val storyRingQueue: List<PromotionalStory>,
    private val onStoryClick: (PromotionalStory) -> Unit,
) : () -> Unit {
    override fun invoke() {
        ChatListScreen10.openRingStory(
            storyRingQueue,
            onStoryClick,
            story,
        )
    }
}
