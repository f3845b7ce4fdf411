/*
 * Navigates to the login route when invoked, with navigation options built by PopToRootOptions.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.navigation.Screen

internal class DeleteAccountLoginAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Login.route, PopToRootOptions)
    }
}
