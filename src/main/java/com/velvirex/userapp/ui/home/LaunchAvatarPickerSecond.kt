/*
 * Returns a lambda that, when clicked, launches the visual media picker via the supplied launcher.
 * The launcher's own registered callback receives the chosen image Uri, or null when nothing is
 * picked.
 */
package com.velvirex.userapp.ui.home

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal fun launchAvatarPickerSecond(
    avatarPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
): () -> Unit {
    return {
        // The request is built fresh on each click, and ImageOnly keeps videos out of the picker.
        avatarPicker.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }
}
