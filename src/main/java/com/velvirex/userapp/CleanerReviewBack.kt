package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Use case: cleaner review back. SRP: callback impl. */
class CleanerReviewBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Removes the top entry; the returned success flag is ignored.
        navController.popBackStack()
    }
}
