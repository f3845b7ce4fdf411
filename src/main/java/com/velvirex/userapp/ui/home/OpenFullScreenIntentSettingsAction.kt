/*
 * Launches the full-screen intent settings through BackgroundCommsHelper, and does nothing when no
 * activity was supplied.
 */
package com.velvirex.userapp.ui.home

import android.app.Activity
import com.velvirex.userapp.utils.BackgroundCommsHelper

internal class OpenFullScreenIntentSettingsAction(
    private val activity: Activity?
) : () -> Unit {
    override fun invoke() {
        activity?.let { BackgroundCommsHelper.launchRequestFullScreenIntentSettings(it) }
    }
}
