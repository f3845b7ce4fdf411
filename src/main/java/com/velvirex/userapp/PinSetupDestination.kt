/*
 * Shows the PIN setup screen and decides where its two callbacks lead. Finishing the PIN replaces
 * the setup entry with biometric setup. Back depends on auth state read from the repository at tap
 * time. A signed-out user with pending sign-up data goes to sign-up, a signed-out user without it
 * goes to welcome, and a signed-in user simply pops.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.auth.PinSetupScreen
import com.velvirex.userapp.ui.navigation.Screen

private class PinSetupDestination(
    private val navController: NavHostController,
    private val authRepository: AuthRepository
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        // The trace markers fire only while a composition trace is recording, and they bracket the
        // screen call with matching start and end events.
        if (isTraceInProgress()) {
            traceEventStart(
                2056528371,
                changed,
                -1,
                "com.velvirex.userapp.MainActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:516)"
            )
        }
        PinSetupScreen(
            onPinComplete = {
                navController.navigate(Screen.BiometricSetup.route) {
                    // Inclusive, so Back from biometric setup cannot return to PIN setup.
                    popUpTo(Screen.PinSetup.route) { inclusive = true }
                }
            },
            onBackClick = {
                val pendingSignup = authRepository.pendingSignup
                if (!authRepository.isLoggedIn && pendingSignup != null) {
                    navController.navigate(Screen.SignUp.route) {
                        // Exclusive, so Welcome stays beneath sign-up and Back from sign-up lands
                        // there.
                        popUpTo(Screen.Welcome.route) { inclusive = false }
                    }
                } else if (!authRepository.isLoggedIn) {
                    navController.navigate(Screen.Welcome.route) {
                        popUpTo(0) { inclusive = false }
                    }
                } else {
                    // Signed in: a plain pop back to whatever opened PIN setup.
                    navController.popBackStack()
                }
            },
            modifier = null,
            `$composer` = composer,
            `$changed` = 0,
            `$default` = 4
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
