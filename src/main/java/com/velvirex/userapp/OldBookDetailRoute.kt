/*
 * Renders the detail screen for one back-stack entry, passing it a view model from
 * rememberOldBookVm and navigation callbacks that go back, open payment or open the library.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.oldbook.OldBookDetailScreen

class OldBookDetailRoute(private val navController: NavHostController) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing arguments bundle or a missing noteId key falls back to an empty string.
        val noteId = entry.arguments?.getString("noteId") ?: ""
        val oldBookVm = rememberOldBookVm()

        OldBookDetailScreen(
            viewModel = oldBookVm,
            noteId = noteId,
            onBackClick = OldBookDetailBackAction(navController),
            onBuyClick = OldBookDetailPaymentAction(navController),
            onOpenLibrary = OldBookDetailLibraryAction(navController)
        )
    }
}
