package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Use case: dismiss cleaner review. SRP: callback impl. */
class CleanerReviewDismiss(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Same effect as CleanerReviewBack: one pop, result ignored.
        navController.popBackStack()
    }
}
