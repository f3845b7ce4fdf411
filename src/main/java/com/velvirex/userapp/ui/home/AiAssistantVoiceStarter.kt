/*
 * Starts voice mode only when microphone access is already granted. Otherwise it asks for access
 * through the launcher, which returns a Boolean grant result.
 */
package com.velvirex.userapp.ui.home

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat

/** Starts voice mode, requesting the microphone permission first if needed. */
internal class AiAssistantVoiceStarter(
    private val context: Context,
    private val viewModel: AiAssistantViewModel,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Checked on every call, because the permission can be granted or revoked between presses.
        val hasPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO,
        ) == PackageManager.PERMISSION_GRANTED
        if (hasPermission) {
            viewModel.startVoiceMode(context)
        } else {
            // This path does not start voice mode; the grant result goes to the launcher's own
            // callback.
            permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }
}
