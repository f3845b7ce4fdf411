package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Use case: navigate to the social profile. SRP: callback impl. */
class NavigateSocialProfile(private val navController: NavHostController) : () -> Unit {
    /**
     * Raw string route; it must match the graph's registered route exactly.
     */
    override fun invoke() = navController.navigate("social_profile")
}
