/*
 * Navigates to old_book_detail with the note id as a path segment, so the id "42" gives
 * old_book_detail/42.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class OldBookLibraryDetailAction(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(noteId: String) {
        navController.navigate("old_book_detail/$noteId")
    }
}
