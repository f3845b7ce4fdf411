/*
 * Back callback that pops the top destination off the navigation back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class StoreBackAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() { navController.popBackStack() }
}
