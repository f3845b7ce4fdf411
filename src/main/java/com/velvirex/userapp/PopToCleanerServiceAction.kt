/*
 * Returns to the cleaner_service route and keeps that entry; popBackStack's Boolean result is
 * ignored.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PopToCleanerServiceAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack("cleaner_service", inclusive = false)
    }
}
