/*
 * No-argument callback that pops the top entry off the given controller's back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class CreatePostCancelAction(
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
