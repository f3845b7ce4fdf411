/*
 * Renders the Max resolution entry's label, with a trailing check mark only when the current
 * preference equals MAX.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.velvirex.userapp.utils.VideoQualityPreference

@Composable
internal fun ReelItemMaxResolutionLabel(qualityPreference: VideoQualityPreference) {
    Text(if (qualityPreference == VideoQualityPreference.MAX) "Max resolution \u2713" else "Max resolution")
}
