package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Use case: cleaner payment back. SRP: callback impl. */
class CleanerPaymentBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Pops the payment entry; the popBackStack result is not checked.
        navController.popBackStack()
    }
}
