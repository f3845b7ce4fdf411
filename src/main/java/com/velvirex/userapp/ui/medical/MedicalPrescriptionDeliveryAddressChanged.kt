package com.velvirex.userapp.ui.medical

/** Captured lambda for delivery address field. */
internal class MedicalPrescriptionDeliveryAddressChanged(
    private val viewModel: MedicalViewModel
) : (String) -> Unit {
    override fun invoke(p1: String) {
        // This stores every edit as typed; a blank value later blocks submission.
        viewModel.deliveryAddress = p1
    }
}
