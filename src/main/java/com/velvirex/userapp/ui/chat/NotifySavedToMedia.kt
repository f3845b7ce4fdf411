/*
 * Queues a toast confirming a save to media on the effect channel.
 */
package com.velvirex.userapp.ui.chat

private suspend fun ChatViewModel.notifySavedToMedia() {
    _effect.send(ChatViewModel.ChatEffect.ShowToast("Saved to Velvirex media"))
}
