/*
 * Opens the home route after HomePopUpOptions has emptied the back stack, so Back cannot reach
 * earlier screens.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateHomeAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Home.route, HomePopUpOptions)
        return
    }
}
