/*
 * Builds a tap handler that ignores the tap offset, picks an emoji for the current reaction and
 * stores it in burstReaction.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.velvirex.userapp.models.PostReactionType

private fun ReelItemBurstReactionAction(
    myReaction: PostReactionType?,
    onLikeClick: () -> Unit,
    burstReaction: MutableState<String?>
): (Offset) -> Unit = {
    val emoji = when (myReaction) {
        // Having no reaction yet shows the same emoji as STAR.
        null -> "\u2b50"
        PostReactionType.STAR -> "\u2b50"
        else -> PostReactionType.displayEmoji(myReaction.apiValue)
    }
    if (myReaction == null) {
        // onLikeClick is called only when no reaction exists, so an existing reaction is left
        // unchanged.
        onLikeClick()
    }
    burstReaction.value = emoji
}
