/*
 * Callable back action for the support center; each call pops one back-stack entry.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

/**
 * Support Center - back button navigation
 */
internal class SupportBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
