/*
 * Launches the image picker from the preview with the same image filter, and the chosen URI list
 * returns through the launcher's callback.
 */
package com.velvirex.userapp.ui.chat

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class OpenImagePickerFromPreviewAction(
    private val launcher: ManagedActivityResultLauncher<String, List<Uri>>
) : () -> Unit {
    override fun invoke() {
        launcher.launch("image/*")
    }
}
