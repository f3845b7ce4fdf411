/*
 * Shows the quick reaction bar, with small padding, for one comment. A pick closes the picker and
 * reports the reaction through CommentReactionEmojiSelected.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.models.SocialComment

@Composable
private fun ReactionBarRow(
    onCommentReaction: (String, String) -> Unit,
    comment: SocialComment,
    showReactionPicker: MutableState<Boolean>,
) {
    // A new handler is built on each recomposition, capturing the current comment and picker
    // state.
    QuickReactionBar(
        onPick = CommentReactionEmojiSelected(onCommentReaction, comment, showReactionPicker),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
    )
}
