/*
 * Drives the in-app update offer. On each resume, version info is fetched, the code decides
 * whether the offer counts as put off, and it may start a background download on its own. All
 * state lives in remembered holders created in AppUpdateHost and passed by reference to the
 * top-level functions, which read and write them directly. The composable then draws either the
 * install-permission explanation or the update dialog from that state. There are two download
 * paths: startDownload runs in the host's coroutine scope and feeds the dialog's progress bar,
 * while startBackgroundFlow hands the work to AppUpdateManager. Both paths first check install
 * permission and, when it is missing, set a pending flag and raise the explanation instead.
 */
package com.velvirex.userapp.ui.components

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.velvirex.userapp.models.AppVersionInfo
import com.velvirex.userapp.utils.AppUpdateManager
import com.velvirex.userapp.utils.LocaleUtils
import com.velvirex.userapp.utils.findActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The preferences hold a single version code, the last one put off; markDismissed writes it and
 * refreshUpdateState compares against it.
 */
private const val UPDATE_PREFS = "app_update_prefs"
private const val KEY_DISMISSED_VERSION = "update_dismissed_version"

/**
 * Offers a newer app version (GET app/version) when the app comes to the foreground: update now
 * with a progress bar, update in the background, or later. A forced update cannot be put off.
 * Installing needs the "install unknown apps" permission; when it is missing an explanation leads
 * to its settings, and the chosen download resumes on return.
 */
@Composable
fun AppUpdateHost() {
    val context = LocalContext.current
    // activity may be null; startDownload then gives the plain context to the installer.
    val activity = context.findActivity()
    // Any saved language other than "bn" gets the English text.
    val isBn = LocaleUtils.getSavedLanguage(context) == "bn"
    // remember keeps one SharedPreferences handle across recompositions.
    val prefs = remember { context.getSharedPreferences(UPDATE_PREFS, Context.MODE_PRIVATE) }
    val scope = rememberCoroutineScope()

    // These holders survive recomposition but are lost when the host leaves composition. The
    // helper functions below write into them, and that is how a running coroutine updates the
    // dialog.
    val updateInfo = remember { mutableStateOf<AppVersionInfo?>(null) }
    val dismissed = remember { mutableStateOf(false) }
    val backgroundMode = remember { mutableStateOf(false) }
    val downloading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val pendingBackgroundStart = remember { mutableStateOf(false) }
    val showPermExplain = remember { mutableStateOf(false) }
    val quietBackground = remember { mutableStateOf(false) }
    val awaitingInstallPerm = remember { mutableStateOf(false) }
    val pendingAutoStart = remember { mutableStateOf(false) }
    // Holds whole percent values reported by the foreground download; the progress bar and the
    // percent label read it.
    val progress = remember { mutableIntStateOf(0) }

    // The answer does not matter: without the permission the download simply shows no progress
    // notification.
    val notifPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    // ON_RESUME also arrives right after the observer is added, so the first check runs at start.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner, so a different owner disposes this effect and registers a fresh
    // observer.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Every resume launches a new coroutine in the composition scope. The scope is
                // cancelled when the host leaves composition, which also stops a foreground
                // download started from it.
                scope.launch {
                    resumeAppUpdateCheck(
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
                        awaitingInstallPerm = awaitingInstallPerm,
                        pendingAutoStart = pendingAutoStart,
                        scope = scope,
                        progress = progress,
                    )
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // The observer is registered above this return, so checks keep running while nothing is drawn.
    // When refreshUpdateState clears the info, both dialogs disappear.
    val info = updateInfo.value ?: return

    // The permission explanation takes priority: while it is up, the update dialog is not composed
    // at all.
    if (showPermExplain.value) {
        val onDenied = PermissionDeniedAction(prefs, pendingBackgroundStart, showPermExplain)
        AlertDialog(
            onDismissRequest = onDenied,
            confirmButton = {
                Button(
                    onClick = InstallPermissionAction(
                        prefs, activity, pendingBackgroundStart, awaitingInstallPerm, pendingAutoStart, showPermExplain,
                    ),
                    content = { OpenSettingsLabel(isBn)(this) },
                )
            },
            dismissButton = { TextButton(onClick = onDenied, content = { PermissionLaterLabel(isBn)(this) }) },
            title = { Text(if (isBn) "ইনস্টলের অনুমতি দরকার" else "Allow app installs") },
            text = {
                Text(
                    if (isBn) {
                        "আপডেট ইনস্টল করতে সেটিংসে \"এই উৎস থেকে অনুমতি দিন\" চালু করুন, তারপর অ্যাপে ফিরে আসুন।"
                    } else {
                        "To install the update, turn on \"Allow from this source\" in settings, then come back to the app."
                    }
                )
            },
        )
        return
    }

    // A forced update keeps its dialog even after a dismissal or a background start.
    if ((dismissed.value || backgroundMode.value) && !info.forceUpdate) return

    val onLater = DismissAction(info, prefs, dismissed)
    // Tapping outside or pressing back does nothing for a forced update or during a foreground
    // download, so neither can be dropped that way.
    AlertDialog(
        onDismissRequest = { if (!info.forceUpdate && !downloading.value) onLater() },
        confirmButton = {
            Button(
                enabled = !downloading.value,
                onClick = {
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
                },
            ) {
                Text(
                    when {
                        // While downloading, the button is also disabled; startDownload
                        // additionally returns early if a download is running, so a double tap
                        // cannot start two downloads.
                        downloading.value -> if (isBn) "ডাউনলোড হচ্ছে…" else "Downloading…"
                        isBn -> "এখনই আপডেট"
                        else -> "Update now"
                    }
                )
            }
        },
        dismissButton = {
            if (!downloading.value) {
                Row {
                    // A forced update offers no Later button, only Update now and background.
                    if (!info.forceUpdate) {
                        TextButton(onClick = onLater, content = { DialogLaterLabel(isBn)(this) })
                    }
                    // The background option is shown even for a forced update.
                    // launchBackgroundDownload then leaves dismissed false, so the dialog stays on
                    // screen.
                    TextButton(
                        onClick = BackgroundStartAction(
                            info, context, notifPermissionLauncher, activity, prefs, backgroundMode, dismissed,
                            quietBackground, pendingBackgroundStart, showPermExplain, isBn,
                        ),
                        content = { BackgroundButtonLabel(isBn)(this) },
                    )
                }
            }
        },
        title = {
            Text(
                (if (isBn) "নতুন আপডেট" else "Update available") +
                    (info.versionName?.takeIf { it.isNotBlank() }?.let { " ($it)" } ?: "")
            )
        },
        text = {
            Column {
                // A blank changelog counts as missing, so the default sentence is shown.
                Text(
                    info.changelog?.takeIf { it.isNotBlank() }
                        ?: if (isBn) "অ্যাপের নতুন সংস্করণ পাওয়া যাচ্ছে।" else "A new version of the app is available."
                )
                // Only the foreground download reports here; background downloads report through
                // AppUpdateManager instead.
                if (downloading.value) {
                    Spacer(Modifier.height(12.dp))
                    LinearProgressIndicator(progress = ProgressFraction(progress), modifier = Modifier.fillMaxWidth())
                    Text("${readProgress(progress)}%", fontSize = 12.sp, color = Color.Gray)
                }
                // The error stays until a new foreground download starts or refreshUpdateState
                // sees a different version code.
                errorMessage.value?.let {
                    Spacer(Modifier.height(8.dp))
                    Text(it, color = Color(0xFFEF4444), fontSize = 13.sp)
                }
            }
        },
    )
}

// State accessors shared by the update pieces.
internal fun readUpdateInfo(state: MutableState<AppVersionInfo?>): AppVersionInfo? = state.value
internal fun readPendingBackgroundStart(state: MutableState<Boolean>): Boolean = state.value
internal fun writePendingBackgroundStart(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun readAwaitingInstallPerm(state: MutableState<Boolean>): Boolean = state.value
internal fun writeAwaitingInstallPerm(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun readPendingAutoStart(state: MutableState<Boolean>): Boolean = state.value
internal fun writePendingAutoStart(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun writeShowPermExplain(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun readQuietBackground(state: MutableState<Boolean>): Boolean = state.value
internal fun readBackgroundMode(state: MutableState<Boolean>): Boolean = state.value
internal fun readProgress(state: MutableIntState): Int = state.intValue

/** Remembers that this version was put off, so it is not offered again. */
internal fun markDismissed(prefs: SharedPreferences, dismissed: MutableState<Boolean>, versionCode: Int) {
    // apply() writes asynchronously, while the flag set next hides the dialog immediately. Putting
    // off a newer version overwrites the older code.
    prefs.edit().putInt(KEY_DISMISSED_VERSION, versionCode).apply()
    dismissed.value = true
}

/**
 * Asks the server for a newer version. A version put off earlier counts as dismissed unless it is
 * forced. A silent or forced update starts downloading in the background on its own, once.
 */
internal suspend fun refreshUpdateState(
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
) {
    // While a foreground download runs the offer on screen is kept as it is.
    if (downloading.value) return
    // A null result clears the offer, which hides both dialogs at the check in AppUpdateHost.
    val info = AppUpdateManager.fetchAvailableUpdate(context)
    if (info == null) {
        updateInfo.value = null
        return
    }
    val previous = updateInfo.value
    updateInfo.value = info
    // For the same version the error is kept, so a failure stays visible across resumes; a new
    // version code starts clean.
    if (previous?.versionCode != info.versionCode) errorMessage.value = null
    // Example: stored 42 and offered 42 makes it dismissed, while offered 43 is shown again; a
    // forced 42 is shown regardless. With nothing stored, the default 0 is compared.
    dismissed.value = !info.forceUpdate && prefs.getInt(KEY_DISMISSED_VERSION, 0) >= info.versionCode
    // Skips starting again if background mode is already on, if a start is waiting for install
    // permission, or if AppUpdateManager already has a download running. This way repeated resumes
    // do not start duplicates.
    val autoStart = info.shouldAutoStart &&
        !backgroundMode.value &&
        !readPendingBackgroundStart(pendingBackgroundStart) &&
        !AppUpdateManager.isBackgroundDownloadRunning()
    if (autoStart) {
        startBackgroundFlow(
            context = context,
            notifPermissionLauncher = notifPermissionLauncher,
            activity = activity,
            prefs = prefs,
            backgroundMode = backgroundMode,
            dismissed = dismissed,
            quietBackground = quietBackground,
            pendingBackgroundStart = pendingBackgroundStart,
            showPermExplain = showPermExplain,
            isBn = isBn,
            info = info,
            auto = true,
        )
    }
}

/**
 * Starts the background download, or, without install permission, keeps it pending and explains
 * the permission (an automatic start explains it only until the user has been asked once).
 */
internal fun startBackgroundFlow(
    context: Context,
    notifPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    activity: Activity?,
    prefs: SharedPreferences,
    backgroundMode: MutableState<Boolean>,
    dismissed: MutableState<Boolean>,
    quietBackground: MutableState<Boolean>,
    pendingBackgroundStart: MutableState<Boolean>,
    showPermExplain: MutableState<Boolean>,
    isBn: Boolean,
    info: AppVersionInfo,
    auto: Boolean,
) {
    // Records whether this start was automatic; the same value goes to AppUpdateManager as quiet.
    quietBackground.value = auto
    // Progress and "ready to install" are notifications; a tap asks for that permission first.
    if (!auto && activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
        PackageManager.PERMISSION_GRANTED
    ) {
        notifPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
    // The pending flag also blocks further automatic starts in refreshUpdateState until it is
    // cleared.
    if (!AppUpdateManager.canInstallPackages(context)) {
        writePendingBackgroundStart(pendingBackgroundStart, true)
        // A tap always explains the permission; an automatic start explains it only while
        // "install_unknown_prompted" is false or absent.
        if (!auto || !prefs.getBoolean("install_unknown_prompted", false)) {
            writeShowPermExplain(showPermExplain, true)
        }
        return
    }
    launchBackgroundDownload(
        context = context,
        isBn = isBn,
        prefs = prefs,
        backgroundMode = backgroundMode,
        dismissed = dismissed,
        info = info,
        quiet = auto,
    )
}

/** Hands the download to AppUpdateManager and hides the dialog (unless the update is forced). */
internal fun launchBackgroundDownload(
    context: Context,
    isBn: Boolean,
    prefs: SharedPreferences,
    backgroundMode: MutableState<Boolean>,
    dismissed: MutableState<Boolean>,
    info: AppVersionInfo,
    quiet: Boolean,
) {
    // backgroundMode hides a non-forced dialog and keeps refreshUpdateState from auto-starting
    // again.
    backgroundMode.value = true
    if (!info.forceUpdate) dismissed.value = true
    AppUpdateManager.startBackgroundDownload(context, info, isBn, quiet)
}

/**
 * Downloads in the foreground with progress, then opens the installer. Without install
 * permission the download is kept pending and the permission is explained.
 */
internal fun startDownload(
    isBn: Boolean,
    activity: Activity?,
    context: Context,
    scope: CoroutineScope,
    errorMessage: MutableState<String?>,
    showPermExplain: MutableState<Boolean>,
    downloading: MutableState<Boolean>,
    progress: MutableIntState,
    pendingAutoStart: MutableState<Boolean>,
    prefs: SharedPreferences,
    dismissed: MutableState<Boolean>,
    info: AppVersionInfo,
) {
    // A re-entry guard: a second call during a running download does nothing.
    if (downloading.value) return
    // This marks the foreground download as pending, using a different flag from the background
    // path's pendingBackgroundStart.
    if (!AppUpdateManager.canInstallPackages(context)) {
        writePendingAutoStart(pendingAutoStart, true)
        writeShowPermExplain(showPermExplain, true)
        return
    }
    // Error and progress are reset before the bar appears, so a retry starts from 0% with no old
    // message.
    errorMessage.value = null
    progress.intValue = 0
    downloading.value = true
    scope.launch {
        try {
            val apk = AppUpdateManager.downloadApk(context, info) { p -> progress.intValue = p }
            // downloading is cleared before the installer opens, so the dialog buttons come back
            // if installation is cancelled.
            downloading.value = false
            AppUpdateManager.installApk(activity ?: context, apk)
        } catch (e: Exception) {
            downloading.value = false
            // Example: a message "timeout" gives "Update download failed: timeout"; a null or
            // blank message gives only the prefix.
            val reason = e.message?.takeIf { it.isNotBlank() }
            errorMessage.value = (if (isBn) "আপডেট ডাউনলোড ব্যর্থ হয়েছে" else "Update download failed") +
                (reason?.let { ": $it" } ?: "")
        }
    }
}
