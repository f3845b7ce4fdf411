/*
 * Queues a toast on the effect channel saying voice playback failed.
 */
package com.velvirex.userapp.ui.chat

private suspend fun ChatViewModel.notifyUnableToPlayVoice() {
    _effect.send(ChatViewModel.ChatEffect.ShowToast("Unable to play voice"))
}
