/*
 * Draws the send icon, greyed while the draft is blank (empty or whitespace only) and tinted with
 * the theme's primaryOrange otherwise. This matches the blank check that makes SubmitCommentAction
 * return without sending.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import com.velvirex.userapp.ui.theme.primaryOrange

internal class SendIconContent(
    private val draft: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        Icon(
            Icons.AutoMirrored.Filled.Send,
            null,
            tint = if (readDraft(draft).isBlank()) Color(0xFFD1D5DB) else primaryOrange
        )
    }
}
