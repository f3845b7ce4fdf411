/*
 * Calling an instance pops the held controller's back stack once.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class SendMoneyPopBackAlt(
    private val navController: NavHostController
) {
    operator fun invoke() {
        navController.popBackStack()
    }
}
