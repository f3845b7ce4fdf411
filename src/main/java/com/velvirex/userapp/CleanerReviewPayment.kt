package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Use case: to cleaner payment. SRP: callback impl. */
class CleanerReviewPayment(private val navController: NavHostController) : () -> Unit {
    /**
     * Pushes cleaner_payment above review, so popping it returns to review.
     */
    override fun invoke() = navController.navigate("cleaner_payment")
}
