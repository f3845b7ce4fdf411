/*
 * Callback that records in preferences that the prompt was shown, clears the pending background
 * start and hides the permission explanation. It opens no settings screen and leaves
 * awaitingInstallPerm and pendingAutoStart as they are.
 */
package com.velvirex.userapp.ui.components

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

internal class PermissionDeniedAction(
    private val prefs: SharedPreferences,
    private val pendingBackgroundStart: MutableState<Boolean>,
    private val showPermExplain: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        prefs.edit().putBoolean("install_unknown_prompted", true).apply()
        writePendingBackgroundStart(pendingBackgroundStart, false)
        writeShowPermExplain(showPermExplain, false)
    }
}
