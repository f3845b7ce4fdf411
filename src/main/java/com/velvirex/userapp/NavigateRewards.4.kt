/*
 * Navigates to the literal "rewards" route when invoked as a callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class NavigateRewards(private val navController: NavHostController) : () -> Unit { override fun invoke() { navController.navigate("rewards") } }
