/*
 * Zero-argument callback that navigates to the hard-coded social_profile route on the given
 * controller.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class NavigateSocialProfile(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("social_profile")
    }
}
