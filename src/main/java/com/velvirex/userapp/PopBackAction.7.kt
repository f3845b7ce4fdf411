/*
 * Pops the top destination off the navigation back stack when invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PopBackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
