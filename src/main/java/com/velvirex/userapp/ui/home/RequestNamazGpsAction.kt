/*
 * Wraps requestNamazGps as a no-argument callback. The context, view model, location permission
 * launcher and pending flag are captured when the object is built, so the call site passes
 * nothing.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class RequestNamazGpsAction(
    private val context: Context,
    private val viewModel: HomeViewModel,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val pendingNamazGps: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
        requestNamazGps(context, viewModel, locationPermissionLauncher, pendingNamazGps)
    }

}
