/*
 * Builds a handler that replaces the main menu with the quality menu by closing the first and then
 * opening the second.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal fun ReelItemQualityMenuAction(
    menuExpanded: MutableState<Boolean>,
    qualityMenuExpanded: MutableState<Boolean>
): () -> Unit = {
    menuExpanded.value = false
    qualityMenuExpanded.value = true
}
