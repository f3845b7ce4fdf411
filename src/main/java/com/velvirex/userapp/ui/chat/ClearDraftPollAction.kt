/*
 * Discards the draft poll by setting the shared state to null.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ClearDraftPollAction(
    private val draftPollState: MutableState<DraftPoll?>
) : () -> Unit {
    override fun invoke() {
        draftPollState.value = null
    }
}
