package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.navigation.Screen

/** Biometric setup finished: quick login stays on, and Home replaces the whole sign-up/PIN stack. */
internal class BiometricSetupAction1(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
) : () -> Unit {
    override fun invoke() {
        authRepository.setBiometricEnabled(true)
        navController.navigate(Screen.Home.route) {
            popUpTo(0) { inclusive = true }
        }
    }
}
