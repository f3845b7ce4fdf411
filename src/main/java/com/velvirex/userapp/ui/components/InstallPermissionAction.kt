/*
 * Callback that records in preferences that the prompt was shown, sets the flags
 * resumeAppUpdateCheck reads on return, hides the permission explanation and opens the install
 * permission settings screen.
 */
package com.velvirex.userapp.ui.components

import android.app.Activity
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.utils.AppUpdateManager

internal class InstallPermissionAction(
    private val prefs: SharedPreferences,
    private val activity: Activity?,
    private val pendingBackgroundStart: MutableState<Boolean>,
    private val awaitingInstallPerm: MutableState<Boolean>,
    private val pendingAutoStart: MutableState<Boolean>,
    private val showPermExplain: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        prefs.edit().putBoolean("install_unknown_prompted", true).apply()
        // If a background start is pending, awaitingInstallPerm is set false and pendingAutoStart
        // is left as it is, so the resume takes its background branch. Otherwise both foreground
        // flags become true.
        writeAwaitingInstallPerm(awaitingInstallPerm, !readPendingBackgroundStart(pendingBackgroundStart))
        if (!readPendingBackgroundStart(pendingBackgroundStart)) {
            writePendingAutoStart(pendingAutoStart, true)
        }
        writeShowPermExplain(showPermExplain, false)
        AppUpdateManager.openInstallPermissionSettings(activity)
    }
}
