/*
 * A no-argument callback that raises the shared dialog flag; repeated calls leave it true.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

/** Opens the story upload dialog. */
internal class OpenStoryUploadDialogAction(private val showStoryUploadDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showStoryUploadDialog.value = true }
}
