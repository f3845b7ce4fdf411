/*
 * Back callback that pops the top entry off the held navigation controller's back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class BrandingOrderStatusBackAction(
    private val navController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
