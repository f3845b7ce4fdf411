/*
 * Calling an instance navigates the held controller to "contacts_pick".
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class SendMoneyContactsPickAlt(
    private val navController: NavHostController
) {
    operator fun invoke() {
        navController.navigate("contacts_pick")
    }
}
