/*
 * Back handler for the branding brief screen that pops one entry off the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class BrandingBriefBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
