/*
 * Callback that pops the top destination off the controller's back stack when invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

// Extracted from MainActivity.kt
class PopBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.popBackStack() }
}
