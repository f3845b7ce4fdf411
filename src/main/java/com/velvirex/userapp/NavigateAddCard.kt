package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Use case: navigate to add card. SRP: callback impl. */
class NavigateAddCard(private val navController: NavHostController) : () -> Unit {
    /**
     * Pushes add_card on top of the current entry.
     */
    override fun invoke() = navController.navigate("add_card")
}
