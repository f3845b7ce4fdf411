/*
 * Builds the lazy list of comment threads: a hint item when there are no root comments, then one
 * item per root. Each item is keyed from its root comment and is drawn by CommentItemContent. That
 * class receives the shared reply map, the click callbacks, and the expandedThreads and replyTo
 * states.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SocialComment

internal class LazyCommentsContent(
    private val roots: List<SocialComment>,
    private val repliesByParent: Map<String, List<SocialComment>>,
    private val onCommentReaction: (String, String) -> Unit,
    private val onHashtagClick: (String) -> Unit,
    private val onUrlClick: (String) -> Unit,
    private val onMentionClick: (Int, String) -> Unit,
    private val expandedThreads: MutableState<Set<String>>,
    private val replyTo: MutableState<SocialComment?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        with(scope) {
            if (roots.isEmpty()) {
                item { SocialCommentsSheetLambdas.emptyCommentsHint() }
            }
            // This still runs when roots is empty, but it then adds zero items, leaving only the
            // hint.
            items(
                roots.size,
                key = { index -> CommentKeySelector(roots[index]) }
            ) { i ->
                CommentItemContent(
                    roots, repliesByParent,
                    onCommentReaction, onHashtagClick, onUrlClick, onMentionClick,
                    expandedThreads, replyTo
                )(this, i)
            }
        }
    }
}
