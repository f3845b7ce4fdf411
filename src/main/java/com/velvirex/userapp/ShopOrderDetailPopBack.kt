/*
 * Back callback for the order detail screen that pops the top stack entry.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class ShopOrderDetailPopBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
