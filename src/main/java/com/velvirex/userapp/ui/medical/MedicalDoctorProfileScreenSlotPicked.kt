/*
 * Stores the tapped slot and sets the consult type to scheduled, replacing a live choice.
 */
package com.velvirex.userapp.ui.medical

private class MedicalDoctorProfileScreenSlotPicked(
    private val viewModel: MedicalViewModel
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.consultType = "scheduled"
        viewModel.selectedSlot = it
    }
}
