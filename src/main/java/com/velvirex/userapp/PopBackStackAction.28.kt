package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Pops one entry off the back stack. */
private class PopBackStackAction(
    private val navController: NavHostController
) : () -> Unit {
    /**
     * The Boolean result is ignored, so a pop that removes nothing is silent.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}
