/*
 * Back callback that pops the top entry off the given NavHostController's back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class EditProfilePopBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
