/*
 * Pops the top destination off the navigation back stack each time it is invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class SecurityPrivacyBackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
