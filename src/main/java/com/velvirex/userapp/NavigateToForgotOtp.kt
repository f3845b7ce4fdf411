/*
 * Callback taking account, channel and destination strings, building the ForgotOtp route from them
 * and navigating the wrapped controller there.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateToForgotOtp(private val navController: NavHostController) : Function3<String, String, String, Unit> {
    override fun invoke(acc: String, channel: String, dest: String) {
        navController.navigate(Screen.ForgotOtp.createRoute(acc, channel, dest))
    }
}
