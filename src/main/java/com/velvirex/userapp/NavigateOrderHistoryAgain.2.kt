/*
 * Navigates to the same order history route that NavigateOrderHistory opens, as a separate
 * callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

class NavigateOrderHistoryAgain(private val navController: NavHostController) : () -> Unit { override fun invoke() { navController.navigate(Screen.OrderHistory.route) } }
