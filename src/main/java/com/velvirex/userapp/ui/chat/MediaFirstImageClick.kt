/*
 * Opens the image viewer on the whole media list, always starting at index zero.
 */
package com.velvirex.userapp.ui.chat

private class MediaFirstImageClick(private val onImageClick: (List<String>, Int) -> Unit, private val mediaUrls: List<String>) : () -> Unit {
    override fun invoke() {
        onImageClick(mediaUrls, 0)
    }
}
