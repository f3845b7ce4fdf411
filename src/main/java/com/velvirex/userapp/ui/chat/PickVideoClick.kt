package com.velvirex.userapp.ui.chat

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class PickVideoClick(private val videoLauncher: ManagedActivityResultLauncher<String, Uri?>) : () -> Unit {
    override fun invoke() = videoLauncher.launch("video/*")
}
