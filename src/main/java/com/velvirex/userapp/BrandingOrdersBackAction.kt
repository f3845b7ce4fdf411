/*
 * Back handler for the branding orders screen that pops one entry off the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class BrandingOrdersBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
