/*
 * Queues a toast on the effect channel saying the file couldn't open.
 */
package com.velvirex.userapp.ui.chat

private suspend fun ChatViewModel.notifyUnableToOpenFile() {
    _effect.send(ChatViewModel.ChatEffect.ShowToast("Unable to open file"))
}
