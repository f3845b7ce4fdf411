/*
 * Renders one quality option by its label and adds a check mark only when that option equals the
 * current preference.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.velvirex.userapp.utils.VideoQualityPreference

@Composable
internal fun ReelItemQualityOptionLabel(
    qualityPreference: VideoQualityPreference,
    option: VideoQualityPreference
) {
    Text(if (qualityPreference == option) "${option.label} \u2713" else option.label)
}
