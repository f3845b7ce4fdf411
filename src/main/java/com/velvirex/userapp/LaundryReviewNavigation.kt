/*
 * Callback that navigates to the fixed laundry review route with no navigation options.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class LaundryReviewNavigation(
    private val navController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("laundry_review")
    }
}
