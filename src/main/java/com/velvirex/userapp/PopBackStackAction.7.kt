package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Pops the current destination off the back stack. */
internal class PopBackStackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // The boolean result is ignored, so an empty back stack just leaves navigation unchanged.
        navController.popBackStack()
    }
}
