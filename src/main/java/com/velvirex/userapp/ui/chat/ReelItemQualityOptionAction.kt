/*
 * Builds a click handler for any listed quality option that reports the option through the
 * callback, then closes the quality menu and the advanced submenu so neither stays open.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.utils.VideoQualityPreference

internal fun ReelItemQualityOptionAction(
    onQualityPreferenceChange: (VideoQualityPreference) -> Unit,
    option: VideoQualityPreference,
    qualityMenuExpanded: MutableState<Boolean>,
    advancedQualityExpanded: MutableState<Boolean>
): () -> Unit = {
    onQualityPreferenceChange(option)
    qualityMenuExpanded.value = false
    advancedQualityExpanded.value = false
}
