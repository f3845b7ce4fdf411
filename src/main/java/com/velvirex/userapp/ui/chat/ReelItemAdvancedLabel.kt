/*
 * Renders the advanced quality entry's label, naming the chosen option with a check mark only when
 * the current preference is one of the advanced options.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.velvirex.userapp.utils.VideoQualityPreference

@Composable
internal fun ReelItemAdvancedLabel(qualityPreference: VideoQualityPreference) {
    Text(
        if (qualityPreference in VideoQualityPreference.advancedOptions)
            "Advanced (${qualityPreference.label}) \u2713"
        else
            "Advanced"
    )
}
