/*
 * A two-string callback that ignores both arguments and only pops the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class PopBackStackOnResult(private val navController: NavHostController) : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) {
        navController.popBackStack()
    }
}
