/*
 * Callback that navigates to the "add_card" route each time it is invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class AddCardAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("add_card")
    }
}
