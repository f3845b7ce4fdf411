/*
 * Click handler for the current user's own story slot. If the user story state holds a story, that
 * story is opened through openRingStory with the shared queue and callback. Otherwise the upload
 * dialog flag is set to true.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.velvirex.userapp.models.PromotionalStory

internal class OpenUserStoryAction(
    private val userStoryDelegate: State<PromotionalStory?>,
    private val storyRingQueue: List<PromotionalStory>,
    private val onStoryClick: (PromotionalStory) -> Unit,
    private val showStoryUploadDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (chatListScreenLambda5(
                userStoryDelegate,
            ) != null
        ) {
            // The !! relies on the null check just above, which reads the same state.
            ChatListScreen10.openRingStory(
                storyRingQueue,
                onStoryClick,
                chatListScreenLambda5(
                    userStoryDelegate,
                )!!,
            )
        } else {
            // There is no own story yet, so the user is offered the upload dialog instead.
            chatListScreenLambda18(
                showStoryUploadDialogDelegate,
                true,
            )
        }
    }
}
