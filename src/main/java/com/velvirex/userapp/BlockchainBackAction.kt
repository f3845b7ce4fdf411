/*
 * Callable back action: invoking it pops the top entry off the given controller's back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

/**
 * Blockchain Verification - onBackClick lambda
 */
internal class BlockchainBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
