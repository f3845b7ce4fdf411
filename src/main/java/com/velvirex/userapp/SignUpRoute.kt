/*
 * Composable route for the sign-up screen. Its back action pops the back stack. Its success
 * callback is a handler that holds the auth repository and the controller, and creates both
 * callbacks anew on each composition.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.auth.SignUpScreen

class SignUpRoute(
    private val navController: NavHostController,
    private val authRepository: AuthRepository
) {
    @Composable
    operator fun invoke(
        navScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        SignUpScreen(
            onBackClick = SignUpPopBack(navController),
            onSignUpSuccess = SignUpSubmitHandler(authRepository, navController)
        )
    }
}
