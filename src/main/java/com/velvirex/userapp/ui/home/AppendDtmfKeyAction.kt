package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

/** Appends one DTMF key to the buffer. */
internal class AppendDtmfKeyAction(
    private val k: String,
    private val dtmfBuffer: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Appends k whole, even if it has several characters. For example, "12" plus "#" gives
        // "12#".
        dtmfBuffer.value = dtmfBuffer.value + k
    }
}
