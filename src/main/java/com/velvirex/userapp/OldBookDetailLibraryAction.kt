/*
 * Navigates to the fixed old_book_library route with no navigation options each time it is
 * invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class OldBookDetailLibraryAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("old_book_library")
    }
}
