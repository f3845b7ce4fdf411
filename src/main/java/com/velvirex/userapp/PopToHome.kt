/*
 * Pops everything above the home route and keeps home; nothing is popped if home is not on the
 * stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

private class PopToHome(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack(Screen.Home.route, false)
    }
}
