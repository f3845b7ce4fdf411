/*
 * Applies a chosen video quality preference in two steps: the MutableState is set first, then
 * VideoPlaybackQuality.set stores it with the context.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.utils.VideoPlaybackQuality
import com.velvirex.userapp.utils.VideoQualityPreference

private class VideoQualityChangeAction(
    private val context: Context,
    private val qualityPreference: MutableState<VideoQualityPreference>,
) : (VideoQualityPreference) -> Unit {
    override fun invoke(pref: VideoQualityPreference) {
        qualityPreference.value = pref
        VideoPlaybackQuality.set(context, pref)
    }
}
