/*
 * Switches to a scheduled consult, clears any chosen slot so one from another date is not kept,
 * then loads slots for this doctor and iso.
 */
package com.velvirex.userapp.ui.medical

import com.velvirex.userapp.models.MedicalDoctor

private class MedicalDoctorProfileScreenSelectScheduled(
    private val viewModel: MedicalViewModel,
    private val doc: MedicalDoctor,
    private val iso: String
) : () -> Unit {
    override fun invoke() {
        viewModel.consultType = "scheduled"
        viewModel.selectedSlot = ""
        viewModel.loadSlots(doc.id, iso)
    }
}
