/*
 * Callback that pushes the literal "kyc" route onto the given controller's back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class LimitKycNavigation(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("kyc")
    }
}
