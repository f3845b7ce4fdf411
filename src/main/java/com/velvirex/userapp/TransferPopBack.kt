package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Pop back from transfer screens */
internal class TransferPopBack(private val navController: NavHostController) : Function0<Unit> {
    /**
     * This pops just the top entry, so earlier transfer screens stay on the stack.
     */
    override fun invoke() { navController.popBackStack() }
}
