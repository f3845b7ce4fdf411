/*
 * Callable back action for the review form, popping one back-stack entry per call.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

/**
 * Write Review - Back action
 */
internal class WriteReviewBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
