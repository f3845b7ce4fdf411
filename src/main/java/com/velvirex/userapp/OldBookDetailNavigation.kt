/*
 * Navigates to the old book detail route for the given note ID when invoked as a callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class OldBookListingNoteAction(
    private val navController: NavHostController,
) : (String) -> Unit {
    override fun invoke(noteId: String) {
        navController.navigate("old_book_detail/$noteId")
    }
}
