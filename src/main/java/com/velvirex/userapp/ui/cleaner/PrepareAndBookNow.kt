/*
 * Packs a booking-preparation call and a follow-up callback into one no-argument function object.
 */
package com.velvirex.userapp.ui.cleaner

internal class PrepareAndBookNow(
    private val viewModel: CleanerViewModel,
    private val serviceId: String,
    private val selectedTierId: String,
    private val onBookNow: () -> Unit
) : () -> Unit {
    override fun invoke() {
        viewModel.prepareBooking(serviceId, selectedTierId)
        // Runs only after prepareBooking returns.
        onBookNow()
    }
}
