/*
 * No-argument callback that opens the social_profile route with no query arguments.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class SocialProfileNavigateAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("social_profile")
    }
}
