/*
 * Flips the draft poll by creating a DraftPoll from the string Quick poll when none exists, and
 * discarding it otherwise.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class TogglePollAction(
    private val draftPollState: MutableState<DraftPoll?>
) : () -> Unit {
    override fun invoke() {
        draftPollState.value = if (draftPollState.value == null) DraftPoll("Quick poll") else null
    }
}
