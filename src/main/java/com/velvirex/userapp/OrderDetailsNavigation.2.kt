/*
 * Function object that navigates to order_details with the given id appended as-is.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class OrderDetailsNavigation(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(id: String) {
        navController.navigate("order_details/$id")
    }
}
