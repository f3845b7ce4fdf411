/*
 * Inserts a user mention into the content and records it once.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SocialMention
import com.velvirex.userapp.models.User

internal class MentionInserter(
    private val content: MutableState<String>,
    private val mentionBuffer: MutableState<List<SocialMention>>,
) : (User) -> Unit {
    override fun invoke(user: User) {
        // Passes the full text length as the cursor, whatever position the user was editing.
        val result = insertMention(
            text = readContent(content),
            cursor = readContent(content).length,
            user = user
        )
        writeContent(content, result.first)
        val mention = result.second
        // distinctBy keeps the first entry per userId, so mentioning the same user twice leaves
        // one buffer entry.
        writeMentionBuffer(
            mentionBuffer,
            (readMentionBuffer(mentionBuffer) + mention).distinctBy { it.userId }
        )
    }
}
