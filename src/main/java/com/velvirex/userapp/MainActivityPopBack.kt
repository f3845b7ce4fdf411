/*
 * Callback that pops the given controller's back stack once and ignores whether anything was
 * popped.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

private class MainActivityPopBack(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
