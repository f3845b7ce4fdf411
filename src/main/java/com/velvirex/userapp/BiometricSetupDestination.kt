/*
 * Renders the biometric setup screen for a navigation destination. Its enabled and skip callbacks
 * are wired to action objects built from the shared navigation controller and auth repository.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.auth.BiometricSetupScreen

internal class BiometricSetupDestination(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
) {
    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // Fresh action instances are created each time this composable runs, and both receive the
        // same controller and repository.
        BiometricSetupScreen(
            onEnabled = BiometricSetupAction1(navController, authRepository),
            onSkipClick = BiometricSetupAction2(navController, authRepository),
        )
    }
}
