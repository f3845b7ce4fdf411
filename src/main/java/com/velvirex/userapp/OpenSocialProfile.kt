package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Opens the social profile after auth passes. */
internal class OpenSocialProfile(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        // Must match the route string ProfileAuthAction passes to requireAuth.
        navController.navigate("social_profile")
    }
}
