/*
 * Handles a double tap on post media by choosing an emoji for the burst animation and liking the
 * post only when the viewer has no reaction yet.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.PostReactionType

private class MediaDoubleTapAction(private val myReaction: PostReactionType?, private val onLike: () -> Unit, private val burstReaction: MutableState<String>) : () -> Unit {
    override fun invoke() {
        // An existing reaction other than STAR keeps its own emoji, while no reaction or STAR
        // falls back to the fixed literal.
        val emoji = if (myReaction != null && myReaction != PostReactionType.STAR)
            PostReactionType.displayEmoji(myReaction.apiValue) else "\u2b50"
        if (myReaction == null) onLike()
        burstReaction.value = emoji
    }
}
