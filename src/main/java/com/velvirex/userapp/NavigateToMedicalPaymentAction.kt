/*
 * Reusable callback object that navigates to the medical_payment route each time it is invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class NavigateToMedicalPaymentAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("medical_payment")
    }
}
