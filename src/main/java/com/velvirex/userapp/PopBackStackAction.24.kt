/*
 * A function object that pops the controller's back stack and discards the Boolean that
 * popBackStack returns.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class PopBackStackAction(private val navController: NavHostController) : () -> Unit { override fun invoke() { navController.popBackStack() } }
