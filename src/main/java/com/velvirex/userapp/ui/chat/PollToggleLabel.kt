/*
 * Draws the orange label for the poll toggle and reads the shared draft poll state, so Compose
 * redraws it when that state changes.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.ui.theme.primaryOrange

internal class PollToggleLabel(
    private val draftPollState: MutableState<DraftPoll?>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Shows Add poll while no poll exists and Remove poll once one does.
        Text(
            text = if (draftPollState.value == null) "Add poll" else "Remove poll",
            color = primaryOrange
        )
    }
}
