/*
 * Replaces the stored draft poll with each updated poll passed to it.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

private class DraftPollChangeHandler(
    private val draftPoll: MutableState<DraftPoll?>,
) : (DraftPoll) -> Unit {
    override fun invoke(it: DraftPoll) {
        writeDraftPoll(draftPoll, it)
    }
}
