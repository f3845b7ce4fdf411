/*
 * Renders the grocery home screen with a grocery view model owned by the grocery_service back
 * stack entry if present, otherwise by this entry. Its order action is a
 * NavigateToGroceryCartAction built on the same controller.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.grocery.GroceryHomeScreen
import com.velvirex.userapp.ui.grocery.GroceryViewModel

internal class GroceryHomeComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Scope the view model to the grocery_service entry when it is on the back stack
        val parent = remember(entry) {
            runCatching { navController.getBackStackEntry("grocery_service") }.getOrNull()
        }
        // Falling back to this entry keeps the screen working when grocery_service is not on the
        // back stack. In that case the view model belongs to this entry alone and shares no state.
        val owner: ViewModelStoreOwner = parent ?: entry
        val vm: GroceryViewModel = viewModel(owner)
        GroceryHomeScreen(
            onBack = GroceryHomeBack(navController),
            onOrder = NavigateToGroceryCartAction(navController),
            vm = vm,
        )
    }
}
