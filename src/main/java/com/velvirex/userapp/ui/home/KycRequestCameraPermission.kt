/*
 * Asks for the camera permission, and the launcher's Boolean result reports whether it was
 * granted.
 */
package com.velvirex.userapp.ui.home

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher

internal fun requestCameraPermission(
	permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) {
	permissionLauncher.launch(Manifest.permission.CAMERA)
}
