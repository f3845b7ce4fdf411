/*
 * Pushes the social_profile route onto the back stack each time it is invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class SocialProfileNavAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke(): Unit {
        navController.navigate("social_profile")
    }
}
