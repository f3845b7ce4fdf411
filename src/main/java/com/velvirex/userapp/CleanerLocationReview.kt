package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Use case: to cleaner review. SRP: callback impl. */
class CleanerLocationReview(private val navController: NavHostController) : () -> Unit {
    /**
     * Pushes cleaner_review on top, so back from review returns here.
     */
    override fun invoke() = navController.navigate("cleaner_review")
}
