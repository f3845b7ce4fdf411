/*
 * Builds a menu handler that closes the menu before it calls onSave.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal fun ReelItemSaveMenuAction(
    onSave: () -> Unit,
    menuExpanded: MutableState<Boolean>
): () -> Unit = {
    menuExpanded.value = false
    onSave()
}
