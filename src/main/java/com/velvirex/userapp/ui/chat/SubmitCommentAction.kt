/*
 * Sends the trimmed draft to onSubmit with the reply target's id and the buffered mentions, then
 * resets the draft, the reply target and the mentions.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SocialComment
import com.velvirex.userapp.models.SocialMention

internal class SubmitCommentAction(
    private val onSubmit: (String, String?, List<SocialMention>) -> Unit,
    private val draft: MutableState<String>,
    private val replyTo: MutableState<SocialComment?>,
    private val mentionBuffer: MutableState<List<SocialMention>>
) : () -> Unit {
    override fun invoke() {
        val text = readDraft(draft).trim()
        // Blank input returns early and leaves every state untouched.
        if (text.isBlank()) return
        onSubmit(text, readReplyTo(replyTo)?.id, readMentionBuffer(mentionBuffer))
        // The resets run only after onSubmit returns, so if it throws, the draft, reply target and
        // mentions remain.
        writeDraft(draft, "")
        writeReplyTo(replyTo, null)
        writeMentionBuffer(mentionBuffer, emptyList())
    }
}
