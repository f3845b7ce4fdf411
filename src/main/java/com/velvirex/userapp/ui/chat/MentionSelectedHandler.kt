/*
 * On user selection, it passes the draft and its length to insertMention, stores the returned
 * draft and adds the returned mention to the buffer.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SocialMention
import com.velvirex.userapp.models.User

internal class MentionSelectedHandler(
    private val draft: MutableState<String>,
    private val mentionBuffer: MutableState<List<SocialMention>>
) : (User) -> Unit {
    override fun invoke(user: User) {
        val (newDraft, mention) = insertMention(readDraft(draft), readDraft(draft).length, user)
        writeDraft(draft, newDraft)
        // distinctBy keeps the earliest mention for each userId, so picking the same user again
        // adds no second buffer entry.
        writeMentionBuffer(mentionBuffer, (readMentionBuffer(mentionBuffer) + mention).distinctBy { it.userId })
    }
}
