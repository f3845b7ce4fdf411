package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.navigation.Screen

/** Biometric setup skipped: quick login stays off, and Home replaces the whole sign-up/PIN stack. */
internal class BiometricSetupAction2(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
) : () -> Unit {
    override fun invoke() {
        authRepository.setBiometricEnabled(false)
        navController.navigate(Screen.Home.route) {
            popUpTo(0) { inclusive = true }
        }
    }
}
