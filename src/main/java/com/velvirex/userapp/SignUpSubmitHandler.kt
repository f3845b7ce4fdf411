/*
 * Sign-up success callback that saves the request as pending in the repository. On each submit it
 * does this first, then navigates to the OTP screen route.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.SignupRequest
import com.velvirex.userapp.ui.navigation.Screen

internal class SignUpSubmitHandler(
    private val authRepository: AuthRepository,
    private val navController: NavHostController
) : (SignupRequest) -> Unit {
    override fun invoke(data: SignupRequest) {
        authRepository.savePendingSignup(data)
        navController.navigate(Screen.OTP.route)
    }
}
