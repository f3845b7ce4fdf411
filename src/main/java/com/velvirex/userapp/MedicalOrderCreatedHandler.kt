package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.medical.MedicalViewModel

class MedicalOrderCreatedHandler(private val medicalVm: MedicalViewModel, private val navController: NavHostController) : (String, String) -> Unit {
    override fun invoke(orderId: String, ignored: String) {
        // Live consults go to the waiting screen, all others to order success;
        // both pop back to "medical_service" without removing it.
        if (medicalVm.consultType == "live") {
            // Only an exact "live" match lands here; any other value, e.g. "Live", takes the
            // order-success branch.
            navController.navigate("medical_waiting/$orderId", NavigateToWaitingPopUp)
        } else {
            navController.navigate("order_success/$orderId", NavigateToOrderSuccessPopUp)
        }
    }
}
