/*
 * Renders laundry location selection with the same view-model scoping as the item picker. That
 * lets it read and update the LaundryViewModel filled in on earlier laundry screens. Its two
 * callbacks pop back, or move forward to the laundry_review route.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.laundry.LaundryLocationSelectionScreen
import com.velvirex.userapp.ui.laundry.LaundryViewModel

internal class LaundryLocationRoute(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry): Unit {
        // Share the LaundryViewModel of the laundry_service entry when it is on the back stack
        val parentEntry = remember(backStackEntry) {
            runCatching {
                // If laundry_service is absent, the lookup throws and this becomes null, so the
                // view model falls back to the current owner and starts separate from earlier
                // screens.
                navController.getBackStackEntry("laundry_service")
            }.getOrNull()
        }
        val viewModel: LaundryViewModel = viewModel(
            viewModelStoreOwner = parentEntry ?: checkNotNull(LocalViewModelStoreOwner.current),
        )
        LaundryLocationSelectionScreen(
            viewModel,
            LaundryLocationBackAction(navController),
            LaundryReviewNavAction(navController)
        )
    }
}
