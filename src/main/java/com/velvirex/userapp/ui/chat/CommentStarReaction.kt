/*
 * Reacts to a press by sending the STAR reaction's API value for one comment; the press offset is
 * ignored.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.ui.geometry.Offset
import com.velvirex.userapp.models.PostReactionType
import com.velvirex.userapp.models.SocialComment

private class CommentStarReaction(
    private val onCommentReaction: (String, String) -> Unit,
    private val comment: SocialComment,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onCommentReaction(comment.id, PostReactionType.STAR.apiValue)
    }
}
