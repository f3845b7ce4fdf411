/*
 * Renders the login screen as a navigation destination and supplies three callbacks. LoginAction
 * gets the activity, the auth repository and the controller, and the other two move to Welcome or
 * Forgot Password.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.auth.LoginScreen

internal class LoginComposable(private val activity: MainActivity, private val authRepository: AuthRepository, private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // LoginScreen passes an account string to the forgot-password callback, and the route is
        // built from that string.
        LoginScreen(onLogin = LoginAction(activity = activity, authRepo = authRepository, navController = navController), onNavigateToWelcome = NavigateToWelcome(navController = navController), onNavigateToForgotPassword = NavigateToForgotPassword(navController = navController))
    }
}
