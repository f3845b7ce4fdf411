package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

class ReelItemTapHandler(
    private val userPausedState: MutableState<Boolean>,
    private val showPauseHintState: MutableState<Boolean>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // Toggle pause/resume on tap; show the hint again when resuming.
        userPausedState.value = !userPausedState.value
        // Shows the hint only when resuming; pausing leaves the hint unchanged.
        if (!userPausedState.value) showPauseHintState.value = true
    }
}
