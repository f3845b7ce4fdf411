/*
 * Moves the preview index back by one image and leaves it at 0 there, so the index never goes
 * negative.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableIntState

internal class ShowPreviousImageAction(
    private val previewIndexState: MutableIntState
) : () -> Unit {
    override fun invoke() {
        if (previewIndexState.intValue > 0) {
            previewIndexState.intValue = previewIndexState.intValue - 1
        }
    }
}
