/*
 * Row-content lambda that writes an action's label as the chip text.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.velvirex.userapp.models.AiChatAction

/** Chip label for an assistant suggested action. */
internal class AiChatActionLabel(
    private val action: AiChatAction,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // A null label shows the fixed text "Continue" instead, and the row scope goes unused.
        Text(
            text = action.label ?: "Continue",
            color = aiTextWhite,
        )
    }
}
