/*
 * Callback that takes an image url list and a start index and stores both, as given, in two
 * Compose state holders for an image preview.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class OpenImagePreview(
    private val imagePreviewUrls: MutableState<List<String>>,
    private val imagePreviewStart: MutableIntState
) : (List<String>, Int) -> Unit {
    override fun invoke(urls: List<String>, start: Int) {
        imagePreviewUrls.value = urls
        imagePreviewStart.intValue = start
    }
}
