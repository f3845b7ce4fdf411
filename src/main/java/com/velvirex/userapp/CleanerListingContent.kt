/*
 * Renders the cleaner listing destination. It reads the category id from the back stack entry, has
 * a home-service view model select it, and passes that view model and navigation callbacks to
 * CleanerListingScreen. The title comes from the view model's collected categories, so it updates
 * once they arrive. Booking goes through prepareBooking before the location step. The wallet entry
 * goes through openWalletGate with the shared pending-route state.
 */
package com.velvirex.userapp

import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.cleaner.CleanerListingScreen
import com.velvirex.userapp.ui.navigation.Screen

/** Content of the cleaner listing destination; the category comes from the `categoryId` argument. */
internal class CleanerListingContent(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRouteState: MutableState<String?>
) : AnimatedContentCompose {

    @Composable
    override fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing argument falls back to "cleaning", so there is always an id to select.
        val categoryId: String = backStackEntry.arguments?.getString("categoryId") ?: "cleaning"
        val vm = rememberHomeServiceVm("cleaner")
        // Keyed on categoryId, so the selection reruns only when the argument changes, not on
        // every recomposition.
        LaunchedEffect(categoryId) { vm.selectCategory(categoryId) }
        val categories by vm.categories.collectAsState()
        val selectedCategory = categories.firstOrNull { it.id == categoryId }
        // If no loaded category matches the id, for example while the list is still empty, the
        // title falls back to "Cleaning".
        val selectedCategoryType = selectedCategory?.title ?: "Cleaning"

        // Read during composition because the Toast in the booking callback runs later, outside
        // composition.
        val context = LocalContext.current
        CleanerListingScreen(
            categoryType = selectedCategoryType,
            onBack = PopBackStackAction(navController),
            onServiceSelected = { serviceId: String -> navController.navigate("cleaner_detail/$serviceId") },
            onBookService = { serviceId: String ->
                if (vm.prepareBooking(serviceId)) {
                    navController.navigate("cleaner_location")
                } else {
                    // Shown when prepareBooking returns false, using the view model's catalog
                    // error if one is set.
                    Toast.makeText(
                        context,
                        vm.catalogError ?: "Please select a service first.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            },
            onNavigateHome = {
                navController.navigate(Screen.Home.route) {
                    // Keeps the existing home entry and clears the entries above it;
                    // launchSingleTop then avoids a second copy of home.
                    popUpTo(Screen.Home.route) { inclusive = false }
                    launchSingleTop = true
                }
            },
            onNavigateOrders = { navController.navigate(Screen.OrderHistory.route) },
            onNavigateWallet = { openWalletGate(authRepository, navController, walletGatePendingRouteState) },
            onNavigateProfile = { navController.navigate("social_profile") },
            onNavigatePoints = { navController.navigate("rewards") },
            onNavigateSupport = { navController.navigate(Screen.OrderHistory.route) },
            viewModel = vm,
        )
    }
}
