package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Opens the social screen after auth. */
internal class OpenSocial(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Passed to requireAuth as the success action for the earning and circle tiles.
        navController.navigate("social")
    }
}
