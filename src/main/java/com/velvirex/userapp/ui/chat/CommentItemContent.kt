/*
 * Renders one root comment of the lazy list together with its replies, flattened to two levels and
 * trimmed when the thread is collapsed. It picks the root by index and gathers its direct replies,
 * and their replies, from repliesByParent. It then checks whether the root id is in
 * expandedThreads. The visible replies and the hidden count go to CommentThread, along with
 * callbacks that update the shared expandedThreads and replyTo states.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.velvirex.userapp.models.SocialComment

internal class CommentItemContent(
    private val items: List<SocialComment>,
    private val repliesByParent: Map<String, List<SocialComment>>,
    private val onCommentReaction: (String, String) -> Unit,
    private val onHashtagClick: (String) -> Unit,
    private val onUrlClick: (String) -> Unit,
    private val onMentionClick: (Int, String) -> Unit,
    private val expandedThreads: MutableState<Set<String>>,
    private val replyTo: MutableState<SocialComment?>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int
    ) {
        val c = items[i]
        val replies = repliesByParent[c.id].orEmpty()
        // Each direct reply is followed by its own replies (one level deep).
        val allReplies = buildList { replies.forEach { r -> add(r); addAll(repliesByParent[r.id].orEmpty()) } }
        val isExpanded = c.id in readExpandedThreads(expandedThreads)
        // Collapsed threads show at most two replies.
        val visibleReplies = if (isExpanded || allReplies.size <= 2) allReplies else allReplies.take(2)
        // Example: five flattened replies while collapsed show two and report three hidden; once
        // expanded, the hidden count is zero.
        val hiddenCount = allReplies.size - visibleReplies.size

        CommentThread(
            comment = c,
            visibleReplies = visibleReplies,
            hiddenRepliesCount = hiddenCount,
            isExpanded = isExpanded,
            onToggleExpand = ThreadToggle(isExpanded, c, expandedThreads),
            onReply = ReplyStarter(c, replyTo),
            onReplyTo = remember { ReplyToSelector(replyTo) },
            onCommentReaction = onCommentReaction,
            onHashtagClick = onHashtagClick,
            onUrlClick = onUrlClick,
            onMentionClick = onMentionClick
        )
    }
}
