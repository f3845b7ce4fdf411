/*
 * Callback that marks a story highlight for management by storing it in shared Compose state.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.StoryHighlight

internal class ManageHighlightAction(
    private val isOwnProfile: Boolean,
    private val manageHighlight: MutableState<StoryHighlight?>,
) : Function1<StoryHighlight, Unit> {
    override fun invoke(highlight: StoryHighlight) {
        // On another user's profile the tap is ignored and the state keeps whatever highlight it
        // already held.
        if (isOwnProfile) manageHighlight.value = highlight
    }
}
