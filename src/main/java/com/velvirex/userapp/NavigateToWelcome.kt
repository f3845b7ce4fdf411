/*
 * Callback that navigates to Welcome. Through WelcomeNavigation it first pops the stack down to
 * and including any existing Welcome entry.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateToWelcome(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(route = Screen.Welcome.route, builder = WelcomeNavigation)
    }
}
