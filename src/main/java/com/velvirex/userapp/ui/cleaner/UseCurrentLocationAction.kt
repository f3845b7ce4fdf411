/*
 * Click handler that asks useCurrentLocation to work with the context, view model and permission
 * launcher, then closes the location sheet.
 */
package com.velvirex.userapp.ui.cleaner

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

private class UseCurrentLocationAction(
    private val context: Context,
    private val viewModel: CleanerViewModel,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val locationSheet: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        useCurrentLocation(
            context = this.context,
            viewModel = this.viewModel,
            permissionLauncher = this.locationPermissionLauncher
        )
        // Close the location sheet
        this.locationSheet.value = false
    }
}
