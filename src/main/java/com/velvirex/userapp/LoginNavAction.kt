/*
 * Clears the shared auth-gate label first, then navigates to the login route, so the prompt is
 * dismissed before the login screen opens.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

private class LoginNavAction(private val navController: NavHostController, private val authGateLabel: MutableState<String?>) : () -> Unit {

    override fun invoke() {
        authGateLabel.value = null
        navController.navigate(Screen.Login.route)
    }
}
