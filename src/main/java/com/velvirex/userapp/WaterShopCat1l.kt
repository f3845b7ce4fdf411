/*
 * Pushes the fixed "water_shop/cat_1l" route each time it is invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

private class WaterShopCat1l(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("water_shop/cat_1l")
    }
}
