/*
 * Builds the same cleaner_listing/<categoryId> route from the selected category and pushes it onto
 * the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class NavigateCleanerListingSelected(
    private val navController: NavHostController
) : Function1<String, Unit> {
    override fun invoke(categoryId: String) {
        navController.navigate("cleaner_listing/$categoryId")
    }
}
