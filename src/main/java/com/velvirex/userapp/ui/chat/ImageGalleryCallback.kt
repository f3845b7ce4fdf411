/*
 * Opens the image gallery by writing the tapped item list and start index into shared Compose
 * state, so any composable reading that state recomposes.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ChatMessage

private class ImageGalleryCallback(
    private val imageGalleryState: MutableState<ImageGalleryState?>
) : (List<ChatMessage>, Int) -> Unit {
    override fun invoke(items: List<ChatMessage>, startIndex: Int) {
        imageGalleryState.value = ImageGalleryState(items, startIndex)
    }
}
