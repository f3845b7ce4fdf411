package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Leaves food home for the screen beneath. */
internal class FoodHomeBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}

/** Opens the offers page from food home. */
internal class FoodHomeOffersAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("offers")
    }
}
