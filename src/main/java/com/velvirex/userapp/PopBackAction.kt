/*
 * Pops the top back-stack entry; the Boolean result from popBackStack is discarded.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PopBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
