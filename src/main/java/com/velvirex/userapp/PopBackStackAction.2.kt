package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Back nav used by the payment route. */
internal class PopBackStackAction(private val navController: NavHostController) :
    Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
