/*
 * Lazily creates an empty DraftPoll in the shared state when invoked, and leaves any existing
 * draft untouched.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class EnsureDraftPollAction(
    private val draftPoll: MutableState<DraftPoll?>,
) : () -> Unit {
    override fun invoke() {
        if (draftPoll.value == null) {
            draftPoll.value = DraftPoll()
        }
    }
}
