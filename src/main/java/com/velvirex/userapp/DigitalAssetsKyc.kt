/*
 * Navigates to the kyc route when invoked, as a no-argument callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class DigitalAssetsKyc(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() = navController.navigate("kyc")
}
