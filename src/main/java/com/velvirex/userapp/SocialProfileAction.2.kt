/*
 * Callable that pushes the social profile route with default navigation options.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class SocialProfileAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("social_profile")
    }
}
