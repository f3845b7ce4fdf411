package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.auth.PinSetupScreen
import com.velvirex.userapp.ui.navigation.Screen

/**
 * PIN setup destination (the compilable form of PinSetupDestination). A finished PIN opens
 * biometric setup; back returns to sign-up while a sign-up is pending, to Welcome when nobody is
 * signed in, and one step back otherwise.
 */
internal class PinSetupRoute(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        PinSetupScreen(
            onPinComplete = {
                navController.navigate(Screen.BiometricSetup.route) {
                    // Dropping PIN setup means back from biometric setup never returns here.
                    popUpTo(Screen.PinSetup.route) { inclusive = true }
                }
            },
            onBackClick = {
                val pendingSignup = authRepository.pendingSignup
                if (!authRepository.isLoggedIn && pendingSignup != null) {
                    navController.navigate(Screen.SignUp.route) {
                        // Exclusive keeps Welcome beneath SignUp, so back from SignUp lands there.
                        popUpTo(Screen.Welcome.route) { inclusive = false }
                    }
                } else if (!authRepository.isLoggedIn) {
                    navController.navigate(Screen.Welcome.route) {
                        popUpTo(0) { inclusive = false }
                    }
                } else {
                    navController.popBackStack()
                }
            },
        )
    }
}
