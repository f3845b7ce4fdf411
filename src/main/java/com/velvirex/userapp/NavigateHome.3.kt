/*
 * Navigates to the home route, with NavigateHomeSingleTop shaping the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

class NavigateHome(private val navController: NavHostController) : () -> Unit { override fun invoke() { navController.navigate(Screen.Home.route, NavigateHomeSingleTop) } }
