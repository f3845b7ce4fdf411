package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Use case: cleaner location back. SRP: callback impl. */
class CleanerLocationBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Removes the top entry; the returned success flag is ignored.
        navController.popBackStack()
    }
}
