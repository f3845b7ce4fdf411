/*
 * Builds a menu handler that closes the menu first and then calls onUnfollow.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal fun ReelItemUnfollowMenuAction(
    onUnfollow: () -> Unit,
    menuExpanded: MutableState<Boolean>
): () -> Unit = {
    menuExpanded.value = false
    onUnfollow()
}
