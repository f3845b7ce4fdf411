/*
 * Invoked with no arguments, pops the top destination off the controller's back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class CreatePostBackAction(
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
