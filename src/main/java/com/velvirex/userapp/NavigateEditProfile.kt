/*
 * Callback object that navigates to the edit profile route each time it is invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

class NavigateEditProfile(private val navController: NavHostController) : () -> Unit { override fun invoke() { navController.navigate(Screen.EditProfile.route) } }
