/*
 * Logs out through a new AuthRepository built from the held Context, then navigates to the login
 * route with LoginNavigateOptions; logout always runs before navigation.
 */
package com.velvirex.userapp

import android.content.Context
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.navigation.Screen

class LogoutAndNavigateLogin(private val ownContext: Context, private val navController: NavHostController) : () -> Unit { override fun invoke() {
    AuthRepository(ownContext).logout()
    navController.navigate(Screen.Login.route, LoginNavigateOptions)
} }
