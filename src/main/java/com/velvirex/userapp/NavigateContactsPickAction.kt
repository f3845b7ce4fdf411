/*
 * Callable action that sends the shared navigation controller to the contact-picking route.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class NavigateContactsPickAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("contacts_pick")
    }
}
