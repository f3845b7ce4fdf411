package com.velvirex.userapp.ui.chat

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class PickImagesClick(
    private val launcher: ManagedActivityResultLauncher<String, List<Uri>>,
) : () -> Unit {
    override fun invoke() = launcher.launch("image/*")
}
