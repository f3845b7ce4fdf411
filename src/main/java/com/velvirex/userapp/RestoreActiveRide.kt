/*
 * Restores the active ride session, adopts orderId when the view model has none, then persists the
 * session.
 */
package com.velvirex.userapp

import com.velvirex.userapp.ui.home.RideViewModel

internal fun restoreActiveRide(rideVm: RideViewModel, orderId: String) {
    rideVm.restoreActiveRideFromSessionIfNeeded(orderId)
    if (rideVm.createdOrderId.isNullOrBlank() && orderId.isNotBlank()) {
        rideVm.setCreatedOrderId(orderId.trimStart(*charArrayOf()))
    }
    rideVm.persistActiveRideSession()
}
