/*
 * Returns the ChatUtils audio duration for the path, or null when it is zero or negative.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.utils.ChatUtils

internal fun retryMessageDuration(path: String): Int? {
    val ms = ChatUtils.getAudioDuration(path)
    return if (ms > 0) ms else null
}
