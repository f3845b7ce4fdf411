/*
 * Two-string callback that opens "laundry_searching/<orderId>", using only its first argument.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class NavigateToSearchingAction(
    private val navController: NavHostController
) : (String, String) -> Unit {
    // The second argument is not used
    override fun invoke(orderId: String, ignored: String) {
        navController.navigate("laundry_searching/$orderId") {
            // Entries above "laundry_service" are popped, but that entry stays because inclusive
            // is false.
            popUpTo("laundry_service") { inclusive = false }
        }
    }
}
