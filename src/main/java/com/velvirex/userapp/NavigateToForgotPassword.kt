/*
 * Callback that turns an account string into the Forgot Password route through createRoute and
 * pushes that route onto the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateToForgotPassword(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(account: String) {
        navController.navigate(Screen.ForgotPassword.createRoute(account))
    }
}
