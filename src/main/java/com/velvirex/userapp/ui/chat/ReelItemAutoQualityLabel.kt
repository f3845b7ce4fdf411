/*
 * Renders the Auto quality entry's label, with a check mark only when the current preference
 * equals AUTO.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.velvirex.userapp.utils.VideoQualityPreference

@Composable
internal fun ReelItemAutoQualityLabel(qualityPreference: VideoQualityPreference) {
    Text(if (qualityPreference == VideoQualityPreference.AUTO) "Auto \u2713" else "Auto")
}
