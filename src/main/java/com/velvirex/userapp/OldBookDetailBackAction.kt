/*
 * Pops one destination off the controller's back stack on each invocation.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class OldBookDetailBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
