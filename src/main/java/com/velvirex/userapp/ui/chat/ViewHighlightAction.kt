/*
 * Callback that opens a story highlight for viewing by storing it in shared nullable state; unlike
 * the manage action, it has no own-profile check.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.StoryHighlight

internal class ViewHighlightAction(
    private val viewingHighlight: MutableState<StoryHighlight?>,
) : Function1<StoryHighlight, Unit> {
    override fun invoke(highlight: StoryHighlight) { viewingHighlight.value = highlight }
}
