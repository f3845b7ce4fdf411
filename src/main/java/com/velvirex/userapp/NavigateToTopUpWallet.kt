/*
 * Callable that pushes the top_up_wallet route onto the given controller's back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class NavigateToTopUpWallet(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() = navController.navigate("top_up_wallet")
}
