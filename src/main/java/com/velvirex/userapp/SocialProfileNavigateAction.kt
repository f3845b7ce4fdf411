/*
 * Pushes the social_profile route on top of the current screen when invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class SocialProfileNavigateAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("social_profile")
    }
}
