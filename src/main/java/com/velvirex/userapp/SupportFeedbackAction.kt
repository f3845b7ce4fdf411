/*
 * Callable that opens the feedback destination by pushing the "feedback" route onto the stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

/**
 * Support Center - navigate to Feedback
 */
internal class SupportFeedbackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("feedback")
    }
}
