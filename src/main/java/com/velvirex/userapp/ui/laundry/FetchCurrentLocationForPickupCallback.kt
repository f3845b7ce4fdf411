/*
 * Passes a possibly missing location fix to the view model's pickup GPS handling. A missing fix
 * falls back to fixed Dhaka coordinates only for a user tap.
 */
package com.velvirex.userapp.ui.laundry

import android.location.Location

private class FetchCurrentLocationForPickupCallback(
    private val viewModel: LaundryViewModel,
    private val fromUserAction: Boolean
) : (Location?) -> Unit {
    override fun invoke(loc: Location?) {
        if (loc != null) {
            viewModel.applyPickupGps(loc.latitude, loc.longitude, fromUserAction)
        } else if (fromUserAction) {
            viewModel.applyPickupGps(23.8103, 90.4125, true, "Current location (Dhaka)")
            viewModel.setLocationHint("Could not read GPS — using Dhaka center")
        }
    }
}
