/*
 * Back callback for the promo web screen that pops its entry off the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PromoBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
