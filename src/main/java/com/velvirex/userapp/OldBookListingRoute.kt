/*
 * Renders the listing screen for the categoryId carried by a back-stack entry. It passes a view
 * model from rememberOldBookVm, a back callback that pops one destination and a note-click
 * callback from OldBookListingNoteAction.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.oldbook.OldBookListingScreen

class OldBookListingRoute(private val navController: NavHostController) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // An absent arguments bundle or categoryId key falls back to an empty string.
        val categoryId = entry.arguments?.getString("categoryId") ?: ""
        val oldBookVm = rememberOldBookVm()

        OldBookListingScreen(
            viewModel = oldBookVm,
            categoryId = categoryId,
            onBackClick = OldBookDetailBackAction(navController),
            onNoteClick = OldBookListingNoteAction(navController)
        )
    }
}
