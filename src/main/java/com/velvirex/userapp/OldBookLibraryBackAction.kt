/*
 * Pops one destination off the held controller's back stack when invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class OldBookLibraryBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
