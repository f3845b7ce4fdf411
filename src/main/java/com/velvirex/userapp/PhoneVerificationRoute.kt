/*
 * Composable destination for phone verification that only wires callbacks to navigation. A
 * verified phone leads to Home on a cleared stack, and a sent code leads to the OTP screen for
 * that phone number. The animation scope and back-stack entry are not used.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.auth.PhoneVerificationScreen

internal class PhoneVerificationRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        `$this$composable`: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        PhoneVerificationScreen(
            onVerified = NavigateHomeAction(navController),
            onOtpSent = BindPhoneOtpAction(navController)
        )
    }
}
