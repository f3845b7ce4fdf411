/*
 * Opens the "social_connections/following" route, the following view of social connections.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class NavigateFollowing(private val navController: NavHostController) : () -> Unit { override fun invoke() { navController.navigate("social_connections/following") } }
