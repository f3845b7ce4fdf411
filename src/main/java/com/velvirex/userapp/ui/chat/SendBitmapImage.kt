/*
 * Sends the given image file as an "image" media message.
 */
package com.velvirex.userapp.ui.chat

import java.io.File

fun ChatViewModel.sendBitmapImage(file: File) {
    sendMediaMessage(file, "image")
}
