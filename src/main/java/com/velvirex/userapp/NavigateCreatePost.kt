/*
 * Navigates to the literal "create_post" route when invoked as a callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class NavigateCreatePost(private val navController: NavHostController) : () -> Unit { override fun invoke() { navController.navigate("create_post") } }
