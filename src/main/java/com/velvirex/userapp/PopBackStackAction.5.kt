/*
 * No-argument callback that pops the top entry from the held navigation controller.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

private class PopBackStackAction(
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
