package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

/**
 * Profile's edit action: pushes Edit Profile on top of the profile.
 */
internal class ProfileAction2(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.EditProfile.route)
    }
}
