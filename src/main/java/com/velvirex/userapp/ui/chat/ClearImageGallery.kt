/*
 * A no-argument callback that resets the shared image gallery state to null.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

class ClearImageGallery(
    private val imageGallery: MutableState<ImageGalleryState?>
) : () -> Unit {
    override fun invoke() {
        imageGallery.value = null
    }
}
