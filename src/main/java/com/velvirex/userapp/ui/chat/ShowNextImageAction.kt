/*
 * Moves the preview index forward by one image, and it stops at the last selected image.
 */
package com.velvirex.userapp.ui.chat

import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ShowNextImageAction(
    private val previewIndexState: MutableIntState,
    private val selectedImageUrisState: MutableState<List<Uri>>
) : () -> Unit {
    override fun invoke() {
        // With three URIs lastIndex is 2, so index 2 stays put. An empty list has lastIndex -1, so
        // the index never advances.
        if (previewIndexState.intValue < selectedImageUrisState.value.lastIndex) {
            previewIndexState.intValue = previewIndexState.intValue + 1
        }
    }
}
