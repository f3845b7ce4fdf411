/*
 * Pops the top destination off the back stack when invoked as a callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class DeleteAccountBackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
