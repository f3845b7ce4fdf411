/*
 * Callback that navigates to the listing route for a category, so id "7" gives cleaner_listing/7.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class NavigateCleanerListing(
    private val navController: NavHostController
) : Function1<String, Unit> {
    override fun invoke(categoryId: String) {
        navController.navigate("cleaner_listing/$categoryId")
    }
}
