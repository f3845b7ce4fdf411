package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

/**
 * () -> Unit: phone verified — pop all and open Home.
 */
internal class NavigateHomeAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Uses NavigateHomeOptions, so entries are popped before Home is pushed.
        navController.navigate(Screen.Home.route, NavigateHomeOptions)
    }
}
