/*
 * Navigates to the booking property route with the given id appended as its path segment.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class BookingPropertyAction(
    private val navController: NavHostController,
) : (String) -> Unit {
    override fun invoke(id: String) {
        navController.navigate("booking_property/$id")
    }
}
