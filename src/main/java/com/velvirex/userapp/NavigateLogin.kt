/*
 * Callback that opens the Login route with options that pop up to destination id 0 inclusively.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateLogin(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Login.route, LoginNavigateOptions)
    }
}
