/*
 * On Android 13 (TIRAMISU) and later, asks for POST_NOTIFICATIONS through the caller's launcher
 * unless it is already granted; older versions need no runtime request, so nothing happens there.
 */
package com.velvirex.userapp

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

internal fun requestNotificationPermission(
    activity: Activity,
    launcher: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val granted = ContextCompat.checkSelfPermission(
            activity, Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED

        if (!granted) {
            // The answer arrives as the launcher's Boolean result.
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
