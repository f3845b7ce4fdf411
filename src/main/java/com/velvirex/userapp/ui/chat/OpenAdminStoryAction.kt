/*
 * Click handler for an admin story that passes the shared story ring queue, the click callback and
 * that story to ChatListScreen10.openRingStory.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.PromotionalStory

internal class OpenAdminStoryAction(
    private val adminStory: PromotionalStory,
    private val storyRingQueue: List<PromotionalStory>,
    private val onStoryClick: (PromotionalStory) -> Unit,
) : () -> Unit {
    override fun invoke() {
        ChatListScreen10.openRingStory(
            storyRingQueue,
            onStoryClick,
            adminStory,
        )
    }
}
