/*
 * Click handler that opens the camera through a launcher that returns a captured Bitmap or null.
 */
package com.velvirex.userapp.ui.chat

import android.graphics.Bitmap

import androidx.activity.compose.ManagedActivityResultLauncher

internal class CameraClick(private val cameraLauncher: ManagedActivityResultLauncher<Void?, Bitmap?>) : () -> Unit {
    override fun invoke() {
        // The contract takes no input, so null is passed.
        cameraLauncher.launch(null)
    }
}
