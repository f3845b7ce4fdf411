/*
 * Navigates to the withdraw route when invoked, as a no-argument callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class DigitalAssetsWithdraw(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() = navController.navigate("withdraw")
}
