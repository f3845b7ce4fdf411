/*
 * Back callback for settings that pops the top entry off the stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class SettingsPopBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
