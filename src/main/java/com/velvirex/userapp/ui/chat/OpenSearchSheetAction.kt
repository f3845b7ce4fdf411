/*
 * A no-argument callback that sets the shared flag to true, showing the search sheet.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

/** Opens the search bottom sheet. */
internal class OpenSearchSheetAction(private val showSearchSheet: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showSearchSheet.value = true }
}
