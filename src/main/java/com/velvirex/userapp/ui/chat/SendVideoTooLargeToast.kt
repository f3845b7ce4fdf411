/*
 * Emits a one-off toast effect telling the user the video exceeds the size limit.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.ui.chat.ChatViewModel.ChatEffect

internal suspend fun ChatViewModel.sendVideoTooLargeToast() {
    _effect.send(ChatEffect.ShowToast("Video too large (max 80 MB)"))
}
