/*
 * Carries on a download that was waiting for the install permission. It first calls
 * refreshUpdateState, then stops unless update info is present and packages can be installed. A
 * pending background start takes priority and goes to launchBackgroundDownload. Otherwise, when
 * not in background mode, either awaitingInstallPerm or pendingAutoStart starts a foreground
 * startDownload. Each branch clears its own flags before launching, so a repeat call with the same
 * state does not start that branch a second time.
 */
package com.velvirex.userapp.ui.components

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.AppVersionInfo
import com.velvirex.userapp.utils.AppUpdateManager
import kotlinx.coroutines.CoroutineScope

// Refreshes the update state and, once install permission is granted, resumes a pending background or foreground download.
internal suspend fun resumeAppUpdateCheck(
    context: Context,
    prefs: SharedPreferences,
    activity: Activity?,
    updateInfo: MutableState<AppVersionInfo?>,
    dismissed: MutableState<Boolean>,
    backgroundMode: MutableState<Boolean>,
    downloading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    pendingBackgroundStart: MutableState<Boolean>,
    showPermExplain: MutableState<Boolean>,
    notifPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    quietBackground: MutableState<Boolean>,
    isBn: Boolean,
    awaitingInstallPerm: MutableState<Boolean>,
    pendingAutoStart: MutableState<Boolean>,
    scope: CoroutineScope,
    progress: MutableIntState,
) {
    refreshUpdateState(
        context = context,
        prefs = prefs,
        activity = activity,
        updateInfo = updateInfo,
        dismissed = dismissed,
        backgroundMode = backgroundMode,
        downloading = downloading,
        errorMessage = errorMessage,
        pendingBackgroundStart = pendingBackgroundStart,
        showPermExplain = showPermExplain,
        notifPermissionLauncher = notifPermissionLauncher,
        quietBackground = quietBackground,
        isBn = isBn,
    )
    // With no update info there is nothing to download, and every pending flag keeps its value.
    val info = readUpdateInfo(updateInfo) ?: return
    // Without install permission the flags are also kept, so a later call can resume once the
    // permission is granted.
    if (!AppUpdateManager.canInstallPackages(context)) return

    // This branch is checked before backgroundMode and the foreground flags, so a pending
    // background start wins even when awaitingInstallPerm or pendingAutoStart is also true.
    if (readPendingBackgroundStart(pendingBackgroundStart)) {
        writePendingBackgroundStart(pendingBackgroundStart, false)
        writeAwaitingInstallPerm(awaitingInstallPerm, false)
        writeShowPermExplain(showPermExplain, false)
        // The download runs quietly if either the quietBackground flag or info.shouldAutoStart is
        // true. For example, quietBackground false with shouldAutoStart true still gives quiet =
        // true.
        launchBackgroundDownload(
            context = context,
            isBn = isBn,
            prefs = prefs,
            backgroundMode = backgroundMode,
            dismissed = dismissed,
            info = info,
            quiet = readQuietBackground(quietBackground) || info.shouldAutoStart,
        )
        return
    }

    // In background mode the foreground download is skipped, and awaitingInstallPerm and
    // pendingAutoStart keep their current values.
    if (readBackgroundMode(backgroundMode)) return

    if (readAwaitingInstallPerm(awaitingInstallPerm) || readPendingAutoStart(pendingAutoStart)) {
        // Both flags are cleared before startDownload runs. startDownload still receives
        // pendingAutoStart, so it may set that flag again.
        writeAwaitingInstallPerm(awaitingInstallPerm, false)
        writePendingAutoStart(pendingAutoStart, false)
        startDownload(
            isBn = isBn,
            activity = activity,
            context = context,
            scope = scope,
            errorMessage = errorMessage,
            showPermExplain = showPermExplain,
            downloading = downloading,
            progress = progress,
            pendingAutoStart = pendingAutoStart,
            prefs = prefs,
            dismissed = dismissed,
            info = info,
        )
    }
}
