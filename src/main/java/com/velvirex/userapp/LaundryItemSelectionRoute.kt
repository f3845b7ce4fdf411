/*
 * Renders the item picker for one laundry category and hands it a LaundryViewModel, a back
 * callback and a callback that moves on to location selection. The view model comes from the
 * laundry_service back stack entry when that entry exists. Otherwise it comes from the current
 * ViewModelStoreOwner, so the picker still works when opened without that parent.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.laundry.LaundryItemSelectionScreen
import com.velvirex.userapp.ui.laundry.LaundryViewModel

internal class LaundryItemSelectionRoute(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry): Unit {
        // This is null when the entry has no arguments or no categoryId string, and the null is
        // passed on unchanged to the screen.
        val categoryId: String? = backStackEntry.arguments?.getString("categoryId")
        // Share the LaundryViewModel of the laundry_service entry when it is on the back stack
        val parentEntry = remember(backStackEntry) {
            runCatching {
                // getBackStackEntry throws when no destination with this route is on the stack, so
                // getOrNull turns that case into a null owner.
                navController.getBackStackEntry("laundry_service")
            }.getOrNull()
        }
        val viewModel: LaundryViewModel = viewModel(
            viewModelStoreOwner = parentEntry ?: checkNotNull(LocalViewModelStoreOwner.current),
        )
        LaundryItemSelectionScreen(
            categoryId,
            viewModel,
            LaundryItemBackAction(navController),
            LaundryLocationNavAction(navController)
        )
    }
}
