/*
 * Click handler that pushes the social profile destination by its literal route string.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class NavigateSocialProfileAction(private val navController: NavHostController) : Function0<Unit> {

    override fun invoke() {
        navController.navigate("social_profile")
    }
}
