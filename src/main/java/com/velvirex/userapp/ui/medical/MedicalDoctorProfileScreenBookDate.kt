/*
 * Booking goes ahead only when a slot is chosen or the consult type is "live". Otherwise the tap
 * does nothing.
 */
package com.velvirex.userapp.ui.medical

private class MedicalDoctorProfileScreenBookDate(
    private val viewModel: MedicalViewModel,
    private val onBookDate: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (viewModel.selectedSlot.isNotBlank() || viewModel.consultType == "live") {
            onBookDate()
        }
    }
}
