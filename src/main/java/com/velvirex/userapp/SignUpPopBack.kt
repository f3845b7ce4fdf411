/*
 * Sign-up back callback that pops the top entry off the controller's back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class SignUpPopBack(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
