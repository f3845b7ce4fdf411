/*
 * Pops the current destination off the back stack whenever this callback runs.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class KycBackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
