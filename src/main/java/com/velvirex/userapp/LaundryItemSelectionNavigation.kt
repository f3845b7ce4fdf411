/*
 * Navigates to the item selection route for the held category id, which is inserted into the path
 * unescaped.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class LaundryItemSelectionNavigation(
    private val navController: NavHostController,
    private val categoryId: String,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("laundry_item_selection/$categoryId")
    }
}
