/*
 * Binds one vehicle to a callback, so invoking it stores that vehicle as the view model's current
 * selection.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.models.Vehicle

import kotlin.jvm.functions.Function0

internal class SelectVehicleAction(
    private val viewModel: RideViewModel,
    private val vehicle: Vehicle
) : Function0<Unit> {
    override fun invoke() {
        viewModel.setSelectedVehicle(vehicle)
    }
}
