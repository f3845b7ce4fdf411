/*
 * No-argument callback that pops the top entry off the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PopBackAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
