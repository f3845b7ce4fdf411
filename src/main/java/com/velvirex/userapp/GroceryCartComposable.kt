/*
 * Renders the grocery cart screen. When the grocery_service entry is on the back stack, its
 * grocery view model comes from that entry, so it can share state with other screens using the
 * same owner. The ordered callback gets the composition's context for its toast.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.grocery.GroceryCartScreen
import com.velvirex.userapp.ui.grocery.GroceryViewModel

internal class GroceryCartComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Scope the view model to the grocery_service entry when it is on the back stack
        val parent = remember(entry) {
            // getBackStackEntry throws when no entry matches, so failure becomes null. Because
            // remember is keyed on entry, the lookup reruns only for a new entry.
            runCatching { navController.getBackStackEntry("grocery_service") }.getOrNull()
        }
        val owner: ViewModelStoreOwner = parent ?: entry
        val vm: GroceryViewModel = viewModel(owner)
        val ctx = LocalContext.current
        GroceryCartScreen(
            onBack = GroceryCartBack(navController),
            onOrdered = GroceryCartOrdered(ctx, navController),
            vm = vm,
        )
    }
}
