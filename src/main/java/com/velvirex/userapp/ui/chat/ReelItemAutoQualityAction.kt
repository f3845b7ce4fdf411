/*
 * Builds a click handler that selects AUTO quality through the callback, then closes both the
 * quality menu and its advanced submenu.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.utils.VideoQualityPreference

internal fun ReelItemAutoQualityAction(
    onQualityPreferenceChange: (VideoQualityPreference) -> Unit,
    qualityMenuExpanded: MutableState<Boolean>,
    advancedQualityExpanded: MutableState<Boolean>
): () -> Unit = {
    onQualityPreferenceChange(VideoQualityPreference.AUTO)
    qualityMenuExpanded.value = false
    advancedQualityExpanded.value = false
}
