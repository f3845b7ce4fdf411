/*
 * Resets the shared DTMF string to empty; usable as any no-argument callback.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

/** Clears the DTMF buffer. */
internal class ClearDtmfBufferAction(private val dtmfBuffer: MutableState<String>) : () -> Unit {
    override fun invoke() {
        dtmfBuffer.value = ""
    }
}
