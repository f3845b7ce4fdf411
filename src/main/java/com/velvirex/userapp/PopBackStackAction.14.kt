/*
 * Back handler that pops the top destination and discards the popBackStack result.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PopBackStackAction(private val navController: NavHostController) : Function0<Unit> {

    override fun invoke() {
        navController.popBackStack()
    }
}
