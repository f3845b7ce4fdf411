/*
 * Launches the given activity-result launcher with an image MIME filter, and the picked URIs
 * return through its result callback.
 */
package com.velvirex.userapp.ui.chat

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class OpenImagePickerAction(
    private val launcher: ManagedActivityResultLauncher<String, List<Uri>>
) : () -> Unit {
    override fun invoke() {
        launcher.launch("image/*")
    }
}
