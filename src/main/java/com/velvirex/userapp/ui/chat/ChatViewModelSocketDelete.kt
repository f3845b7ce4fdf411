/*
 * Deletes for everyone locally, or deletes the message through the repository.
 */
package com.velvirex.userapp.ui.chat

internal suspend fun ChatViewModel.applySocketDelete(forEveryone: Boolean, messageId: Long) {
    if (forEveryone) {
        applyDeleteForEveryoneLocal(messageId)
    } else {
        chatRepository.deleteMessage(messageId)
    }
}
