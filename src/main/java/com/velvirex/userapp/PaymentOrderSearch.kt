package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.cleaner.CleanerViewModel

/** Use case: cleaner pay → match search. SRP: callback impl — reset booking and navigate. */
class PaymentOrderSearch(private val cleanerVm: CleanerViewModel, private val navController: NavHostController) : (String, String) -> Unit {
    /**
     * The second argument is ignored.
     */
    override fun invoke(orderId: String, unused: String) {
        // Booking clears first; popUpTo keeps cleaner_service but drops every entry above it.
        cleanerVm.clearBooking(); navController.navigate("cleaner_searching/$orderId") { popUpTo("cleaner_service") { inclusive = false } }
    }
}
