/*
 * Navigates to the literal "discover_people" route when invoked as a callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class NavigateDiscoverPeople(private val navController: NavHostController) : () -> Unit { override fun invoke() { navController.navigate("discover_people") } }
