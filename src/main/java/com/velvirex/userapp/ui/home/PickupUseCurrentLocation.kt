/*
 * Runs the shared useCurrentLocation helper with the context, view model and permission launcher.
 * Unlike SheetUseCurrentLocation, it leaves search and sheet state untouched.
 */
package com.velvirex.userapp.ui.home

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher

internal class PickupUseCurrentLocation(
    private val context: Context,
    private val viewModel: RideViewModel,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<String,
        Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        useCurrentLocation(context, viewModel, locationPermissionLauncher)
    }
}
