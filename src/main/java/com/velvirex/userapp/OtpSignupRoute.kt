/*
 * Hosts OTP verification for signup, passing the request held in the repository's pendingSignup.
 * Both back and change-number pop to the previous screen. Successful verification moves to PIN
 * setup.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.auth.OTPScreen
import com.velvirex.userapp.ui.navigation.Screen

@Composable
internal fun AnimatedContentScope.OtpSignupRoute(
    navController: NavHostController,
    authRepository: AuthRepository
) {
    OTPScreen(
        purpose = "signup",
        signupRequest = authRepository.pendingSignup,
        onBackClick = { navController.popBackStack() },
        onVerificationComplete = {
            navController.navigate(Screen.PinSetup.route) {
                // The inclusive pop removes the OTP entry, so back from PIN setup skips the
                // verified code screen.
                popUpTo(Screen.OTP.route) { inclusive = true }
            }
        },
        onChangeNumber = { navController.popBackStack() },
    )
}
