/*
 * Runs the ride-confirmation step as a no-argument callback: it makes sure a vehicle is selected,
 * recomputes the distance, then calls onConfirm.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.models.Vehicle

import kotlin.jvm.functions.Function0

internal class ConfirmRideAction(
    private val viewModel: RideViewModel,
    private val list: List<Vehicle>,
    private val onConfirm: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // Fall back to the first vehicle when nothing has been selected yet
        if (viewModel.selectedVehicle == null && list.isNotEmpty()) {
            viewModel.setSelectedVehicle(list.first())
        }
        // With an empty list the selection stays null, so nothing is refreshed and onConfirm is
        // never called.
        if (viewModel.selectedVehicle != null) {
            viewModel.refreshDistanceFromCoords()
            onConfirm()
        }
    }
}
