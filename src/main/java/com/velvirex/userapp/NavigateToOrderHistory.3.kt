/*
 * Wraps navigation to the order history route as a reusable no-argument function object, with no
 * login check.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

class NavigateToOrderHistory(private val navController: NavHostController) : () -> Unit { override fun invoke() = navController.navigate(Screen.OrderHistory.route) }
