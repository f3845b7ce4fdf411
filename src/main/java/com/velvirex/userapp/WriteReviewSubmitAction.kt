/*
 * Callable taking a rating and comment; invoking it pops the review form off the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

/**
 * Write Review - Submit action
 */
internal class WriteReviewSubmitAction(private val navController: NavHostController) : (Int, String) -> Unit {
    override fun invoke(rating: Int, comment: String) {
        navController.popBackStack()
    }
}
