/*
 * Click callback for one destination: it records the destination's id and name in the view model
 * and then passes the destination to the caller's handler.
 */
package com.velvirex.userapp.ui.booking

import com.velvirex.userapp.models.BookingDestination

internal class DestinationClickAction(
    private val viewModel: BookingViewModel,
    private val destination: BookingDestination,
    private val onDestinationClick: (BookingDestination) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        viewModel.destinationId = destination.id
        viewModel.destinationName = destination.name
        // This runs after the view model fields are set, so the handler already sees the new
        // selection.
        onDestinationClick(destination)
    }
}
