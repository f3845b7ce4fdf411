/*
 * Sets keep-existing-media to false, a precondition for edit submission removing existing media.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class KeepExistingMediaResetAction(
    private val keepExistingMedia: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        writeKeepExistingMedia(keepExistingMedia, false)
    }
}
