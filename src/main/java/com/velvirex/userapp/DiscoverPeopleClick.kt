/*
 * Callable click handler that navigates to the discover_people route when invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class DiscoverPeopleClick(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("discover_people")
    }
}
