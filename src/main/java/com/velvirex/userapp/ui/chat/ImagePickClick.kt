/*
 * Click handler that opens the system photo picker. The launcher returns a list of Uris, so more
 * than one image can be chosen.
 */
package com.velvirex.userapp.ui.chat

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class ImagePickClick(private val imagePicker: ManagedActivityResultLauncher<PickVisualMediaRequest, List<@JvmSuppressWildcards Uri>>) : () -> Unit {
    override fun invoke() {
        // ImageOnly hides videos from the picker. If the user cancels, the launcher's callback
        // receives an empty list.
        imagePicker.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
    }
}
