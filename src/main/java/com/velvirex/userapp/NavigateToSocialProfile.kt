/*
 * Callable that pushes the literal "social_profile" route, adding a new entry each call.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

private class NavigateToSocialProfile(val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate("social_profile") }
}
