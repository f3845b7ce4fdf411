/*
 * Record-button handler that starts recording when microphone permission is already granted, and
 * otherwise asks for that permission.
 */
package com.velvirex.userapp.ui.chat

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat

private class RecordAudioClick(
    private val context: Context,
    private val viewModel: ChatViewModel,
    private val recordPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>
) : () -> Unit {
    override fun invoke() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            viewModel.startRecording()
        } else {
            // Recording does not start on this path. What follows the user's answer depends on the
            // launcher's own result callback.
            recordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }
}
