/*
 * A callback that always navigates to the fixed route location_selection/Ride.
 */
package com.velvirex.userapp.ui.home

internal class NavigateToRideLocation(
    private val onNavigate: (String) -> Unit
) : Function0<Unit> {

    override fun invoke() {
        onNavigate("location_selection/Ride")
    }

}
