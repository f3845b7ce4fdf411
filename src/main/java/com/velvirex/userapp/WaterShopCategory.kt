/*
 * Pushes a water shop route built by appending the given category id, unescaped, to "water_shop/".
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class WaterShopCategory(
    private val navController: NavHostController,
) : (String) -> Unit {
    override fun invoke(categoryId: String) {
        navController.navigate("water_shop/$categoryId")
    }
}
