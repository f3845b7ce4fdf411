/*
 * No-argument callback that hands the preferences, the shared dismissed state and the captured
 * info's versionCode to markDismissed each time it runs.
 */
package com.velvirex.userapp.ui.components

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.AppVersionInfo

internal class DismissAction(
    private val info: AppVersionInfo,
    private val prefs: SharedPreferences,
    private val dismissed: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        markDismissed(prefs, dismissed, info.versionCode)
    }
}
