/*
 * A function object that navigates straight to "social_profile", without the requireAuth gate that
 * HishabComposable uses.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class NavigateToSocialProfile(private val navController: NavHostController) : () -> Unit { override fun invoke() = navController.navigate("social_profile") }
