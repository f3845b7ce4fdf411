/*
 * Opens the image viewer on the whole media list, starting at the tapped index.
 */
package com.velvirex.userapp.ui.chat

private class MediaImageClick(private val onImageClick: (List<String>, Int) -> Unit, private val mediaUrls: List<String>) : (Int) -> Unit {
    override fun invoke(it: Int) {
        onImageClick(mediaUrls, it)
    }
}
