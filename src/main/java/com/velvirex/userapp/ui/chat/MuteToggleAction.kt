/*
 * Flips the shared muted state each time it is invoked, so repeated calls alternate it.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class MuteToggleAction(
    private val muted: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        muted.value = !muted.value
    }
}
