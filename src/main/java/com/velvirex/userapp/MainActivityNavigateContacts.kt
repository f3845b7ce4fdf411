/*
 * Callback that navigates the given controller to the "contacts_pick" route each time it is
 * invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

private class MainActivityNavigateContacts(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("contacts_pick")
    }
}
