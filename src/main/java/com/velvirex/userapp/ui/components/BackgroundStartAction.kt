/*
 * Bundles the context, notification permission launcher, preferences and shared MutableState flags
 * that startBackgroundFlow needs into one no-argument callable, and each invoke forwards them
 * unchanged. The MutableState objects belong to the caller, so any writes the flow makes are seen
 * by the composition that built this object.
 */
package com.velvirex.userapp.ui.components

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.AppVersionInfo

internal class BackgroundStartAction(
    private val info: AppVersionInfo,
    private val context: Context,
    private val notifPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val activity: Activity?,
    private val prefs: SharedPreferences,
    private val backgroundMode: MutableState<Boolean>,
    private val dismissed: MutableState<Boolean>,
    private val quietBackground: MutableState<Boolean>,
    private val pendingBackgroundStart: MutableState<Boolean>,
    private val showPermExplain: MutableState<Boolean>,
    private val isBn: Boolean,
) : () -> Unit {
    override fun invoke() {
        // Always passes auto = false. Because info is fixed at construction, a newer
        // AppVersionInfo needs a new instance of this action.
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
            auto = false,
        )
    }
}
