/*
 * Handles an emoji pick for one comment by hiding the reaction picker and reporting the comment id
 * with the emoji's API value.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.PostReactionType
import com.velvirex.userapp.models.SocialComment

internal class CommentReactionEmojiSelected(
    private val onCommentReaction: (String, String) -> Unit,
    private val comment: SocialComment,
    private val showReactionPicker: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(emoji: String) {
        // The picker closes before the callback runs.
        showReactionPicker.value = false
        onCommentReaction(comment.id, PostReactionType.apiValueForEmoji(emoji))
    }
}
