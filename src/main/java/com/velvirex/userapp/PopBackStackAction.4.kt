/*
 * Callable that pops the current destination and ignores popBackStack's boolean result.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

private class PopBackStackAction(val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.popBackStack() }
}
