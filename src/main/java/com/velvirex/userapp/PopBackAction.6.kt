/*
 * Pops the current destination off the back stack each time it is invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

private class PopBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
