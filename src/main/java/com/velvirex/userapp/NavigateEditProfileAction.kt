/*
 * Callback object that, when invoked, sends the given controller to the edit-profile route.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.navigation.Screen

// Extracted from MainActivity.kt
class NavigateEditProfileAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate(Screen.EditProfile.route) }
}
