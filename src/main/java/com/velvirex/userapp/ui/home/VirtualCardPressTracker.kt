package com.velvirex.userapp.ui.home

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

// Shows the card details only while the card is held down.
private suspend fun AwaitPointerEventScope.trackVirtualCardPress(
    showDetails: MutableState<Boolean>
) {
    // requireUnconsumed = false lets a press register even when another handler consumed the down.
    awaitFirstDown(requireUnconsumed = false)
    showDetails.value = true
    waitForUpOrCancellation()
    // Reached on release and on cancellation alike, so details are hidden either way.
    showDetails.value = false
}
