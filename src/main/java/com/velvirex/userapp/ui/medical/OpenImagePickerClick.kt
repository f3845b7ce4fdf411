/*
 * Launches the given picker with an image MIME filter.
 */
package com.velvirex.userapp.ui.medical

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/** Opens the image picker. */
internal class OpenImagePickerClick(
    private val picker: ManagedActivityResultLauncher<String, Uri?>
) : () -> Unit {
    override fun invoke() {
        // The chosen Uri, or null, goes to the callback registered with the launcher.
        picker.launch("image/*")
    }
}
