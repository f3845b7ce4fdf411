/*
 * Opens old_book_library after popping everything above old_book_service, which itself stays on
 * the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class PaymentLibraryNavigation(private val navController: NavHostController) : (String, String) -> Unit {
    override fun invoke(first: String, second: String) {
        navController.navigate("old_book_library", PopUpToOldBookService)
    }
}
