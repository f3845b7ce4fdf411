/*
 * Menu action that first collapses the menu, then writes true to showArchivedBottomSheet, so the
 * menu closes before the sheet opens.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

@Suppress("KotlinFunctionName")
private class OpenArchivedSheetAction(
    private val isMenuExpanded: MutableState<Boolean>,
    private val showArchivedBottomSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        writeIsMenuExpanded(isMenuExpanded, false)
        writeShowArchivedBottomSheet(showArchivedBottomSheet, true)
    }
}
