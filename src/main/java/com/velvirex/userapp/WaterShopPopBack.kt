/*
 * Pops the top back stack entry and discards the Boolean result of popBackStack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class WaterShopPopBack(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
