/*
 * Wraps a popBackStack call on the given controller as a callable action.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

private class PopBackStackAction(private val navController: NavHostController) {
    operator fun invoke() {
        navController.popBackStack()
    }
}
