/*
 * Shows the input placeholder, using reply wording while a reply target is set in replyTo and
 * comment wording otherwise.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

import com.velvirex.userapp.models.SocialComment

internal class ReplyPlaceholderText(
    private val replyTo: MutableState<SocialComment?>
) {
    @Composable
    operator fun invoke() {
        Text(if (readReplyTo(replyTo) != null) "Write a reply..." else "Add a comment...", fontSize = 14.sp)
    }
}
