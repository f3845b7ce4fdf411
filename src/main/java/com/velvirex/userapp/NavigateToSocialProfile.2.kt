/*
 * Callback that pushes the literal "social_profile" route onto the given controller's back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class NavigateToSocialProfile(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("social_profile")
    }
}
