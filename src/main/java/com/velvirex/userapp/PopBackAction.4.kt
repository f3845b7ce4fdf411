/*
 * General back callback that pops the top entry off the given controller's back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PopBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
