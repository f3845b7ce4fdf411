package com.velvirex.userapp.ui.laundry

import androidx.compose.runtime.MutableState

/** Click action that reuses the pickup location for delivery and closes the location sheet. */
internal class UsePickupAsDeliveryAction(
    private val viewModel: LaundryViewModel,
    private val locationSheet: MutableState<String?>,
) : () -> Unit {
    override fun invoke(): Unit {
        viewModel.usePickupAsDelivery()
        // The sheet closes only after usePickupAsDelivery returns, so an exception leaves it open.
        locationSheet.value = null
    }
}
