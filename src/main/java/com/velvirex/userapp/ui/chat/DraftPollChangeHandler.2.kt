/*
 * Replaces the shared draft poll state with each edited poll passed to it.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class DraftPollChangeHandler(
    private val draftPollState: MutableState<DraftPoll?>
) : (DraftPoll) -> Unit {
    override fun invoke(poll: DraftPoll) {
        draftPollState.value = poll
    }
}
