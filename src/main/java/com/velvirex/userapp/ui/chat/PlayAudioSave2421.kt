/*
 * Saves the given message through the chat repository, suspending until done.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

private suspend fun ChatViewModel.playAudioSave2421(message: ChatMessage) {
    chatRepository.saveMessage(message)
}
