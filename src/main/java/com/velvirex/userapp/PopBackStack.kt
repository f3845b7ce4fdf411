package com.velvirex.userapp

import androidx.navigation.NavHostController

/**
 * Pops the top destination off the back stack each time it is invoked.
 */
class PopBackStack(private val navController: NavHostController) : () -> Unit { override fun invoke() { navController.popBackStack() } }
