/*
 * Builds a click handler that flips the advanced quality submenu between open and closed each time
 * it runs.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal fun ReelItemAdvancedToggleAction(
    advancedQualityExpanded: MutableState<Boolean>
): () -> Unit = {
    advancedQualityExpanded.value = !advancedQualityExpanded.value
}
