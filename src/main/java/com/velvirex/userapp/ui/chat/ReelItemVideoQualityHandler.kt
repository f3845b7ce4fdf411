/*
 * Video quality preference callback that accepts a preference and does nothing.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.utils.VideoQualityPreference

internal data object ReelItemVideoQualityHandler : (VideoQualityPreference) -> Unit {
    override fun invoke(it: VideoQualityPreference) {}
}
