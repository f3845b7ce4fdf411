/*
 * Sends a local file as a media message of the caller-given type.
 */
package com.velvirex.userapp.ui.chat

import java.io.File

fun ChatViewModel.sendMediaFromUriLocal(local: File, type: String) {
    sendMediaMessage(local, type)
}
