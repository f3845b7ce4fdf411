/*
 * Shows the OTP screen in "bind_phone" mode for a phone number taken from the back stack entry's
 * arguments, and turns its three callbacks into navigation. Back pops one entry. Completion opens
 * Home and removes Welcome and everything above it. Changing the number opens phone verification.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.auth.OTPScreen
import com.velvirex.userapp.ui.navigation.Screen
import java.net.URLDecoder

/** OTP screen for binding the phone number passed URL-encoded in the route. */
internal class BindPhoneRoute(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing argument becomes an empty string. URL decoding turns "%2B15550100" into
        // "+15550100", but it turns a raw "+" into a space.
        val phone = backStackEntry.arguments?.getString("phone").orEmpty()
            .let { URLDecoder.decode(it, "UTF-8") }
        OTPScreen(
            purpose = "bind_phone",
            bindPhone = phone,
            onBackClick = { navController.popBackStack() },
            onVerificationComplete = {
                navController.navigate(Screen.Home.route) {
                    // With inclusive = true, Welcome itself is removed as well, so pressing back
                    // from Home cannot return to the auth screens.
                    popUpTo(Screen.Welcome.route) { inclusive = true }
                }
            },
            onChangeNumber = {
                navController.navigate(Screen.PhoneVerification.route) {
                    // Avoids pushing a second PhoneVerification entry when one is already on top.
                    launchSingleTop = true
                }
            },
        )
    }
}
