/*
 * Builds a menu handler that closes the menu first and then calls onHide.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal fun ReelItemHideMenuAction(
    onHide: () -> Unit,
    menuExpanded: MutableState<Boolean>
): () -> Unit = {
    menuExpanded.value = false
    onHide()
}
