package com.velvirex.userapp.ui.medical

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/** Opens the image picker from the prescription card. */
internal class OpenImagePickerFromCardClick(
    private val picker: ManagedActivityResultLauncher<String, Uri?>
) : () -> Unit {
    override fun invoke() {
        picker.launch("image/*")
    }
}
