/*
 * Composable content for the current user's add-story entry in the story ring. It gives
 * AddStoryItem the current user's profile image, which is null when there is no user, and the
 * user's own story. The main tap goes through OpenUserStoryAction, which opens the own story when
 * there is one or shows the upload dialog. The upload tap always shows the dialog.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.models.User

internal class StoryRingItemContent(
    private val currentUserDelegate: State<User?>,
    private val userStoryDelegate: State<PromotionalStory?>,
    private val storyRingQueue: List<PromotionalStory>,
    private val onStoryClick: (PromotionalStory) -> Unit,
    private val showStoryUploadDialogDelegate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A new OpenUserStoryAction is built on each recomposition, so it always holds the current
        // delegates and queue.
        AddStoryItem(
            currentUserImage = chatListScreenLambda10(
                currentUserDelegate,
            )?.profileImage,
            userStory = chatListScreenLambda5(
                userStoryDelegate,
            ),
            onAddStoryClick = OpenUserStoryAction(
                userStoryDelegate,
                storyRingQueue,
                onStoryClick,
                showStoryUploadDialogDelegate,
            ),
            onUploadStoryClick = remember {
                // remember has no keys, so the instance built on first composition is kept, bound
                // to the dialog state passed at that time.
                ShowUploadDialogAction(
                    showStoryUploadDialogDelegate,
                )
            },
        )
    }
}
