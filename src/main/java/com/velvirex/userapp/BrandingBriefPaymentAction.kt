/*
 * Moves from the brief screen to the branding_payment route, pushing it on top of the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class BrandingBriefPaymentAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("branding_payment")
    }
}
