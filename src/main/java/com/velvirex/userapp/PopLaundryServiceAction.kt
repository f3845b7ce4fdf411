/*
 * Callback that pops the entries above "laundry_service" and leaves that entry on top, since
 * inclusive is false.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PopLaundryServiceAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack("laundry_service", inclusive = false)
    }
}
