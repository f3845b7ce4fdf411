/*
 * Navigates to the literal "settings" route when invoked as a callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class NavigateSettings(private val navController: NavHostController) : () -> Unit { override fun invoke() { navController.navigate("settings") } }
