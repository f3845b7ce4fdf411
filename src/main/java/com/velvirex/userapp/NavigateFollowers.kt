/*
 * Opens the "social_connections/followers" route, the followers view of social connections.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class NavigateFollowers(private val navController: NavHostController) : () -> Unit { override fun invoke() { navController.navigate("social_connections/followers") } }
