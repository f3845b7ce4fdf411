/*
 * Clears the draft poll by writing null into its shared state.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

private class DraftPollResetAction(
    private val draftPoll: MutableState<DraftPoll?>,
) : () -> Unit {
    override fun invoke() {
        writeDraftPoll(draftPoll, null)
    }
}
