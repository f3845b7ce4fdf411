/*
 * Renders the library screen for a back-stack entry with a view model from rememberOldBookVm.
 * Going back pops the stack, and clicking a note opens that note's detail route.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.oldbook.OldBookLibraryScreen

class OldBookLibraryRoute(private val navController: NavHostController) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val oldBookVm = rememberOldBookVm()

        OldBookLibraryScreen(
            viewModel = oldBookVm,
            onBackClick = OldBookLibraryBackAction(navController),
            onNoteClick = OldBookLibraryDetailAction(navController)
        )
    }
}
