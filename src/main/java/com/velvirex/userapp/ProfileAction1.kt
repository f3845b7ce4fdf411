package com.velvirex.userapp

import androidx.navigation.NavHostController

/**
 * Profile's back action: pops the profile entry; the false returned when nothing can pop is
 * ignored.
 */
internal class ProfileAction1(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
