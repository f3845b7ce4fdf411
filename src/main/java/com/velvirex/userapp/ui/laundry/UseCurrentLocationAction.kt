package com.velvirex.userapp.ui.laundry

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/** Click action that switches to the current location and closes the location sheet. */
internal class UseCurrentLocationAction(
    private val context: Context,
    private val viewModel: LaundryViewModel,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val locationSheet: MutableState<String?>,
) : () -> Unit {
    override fun invoke(): Unit {
        useCurrentLocation(context, viewModel, locationPermissionLauncher)
        // Null closes the sheet. This runs only after useCurrentLocation returns, so if that call
        // throws, the sheet stays open.
        locationSheet.value = null
    }
}
