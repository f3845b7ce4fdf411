/*
 * No-argument callback that pops the wrapped controller's navigation back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class ForgotPasswordPopBack(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() { navController.popBackStack() }
}
