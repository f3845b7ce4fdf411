/*
 * Composable destination that lists technician services for the category named in its back-stack
 * arguments. It gets a CleanerViewModel through rememberHomeServiceVm, and whenever categoryId
 * changes, a LaunchedEffect preselects the technician tab and loads that category's services. The
 * title comes from the collected category list, so it updates when categories arrive. Confirming
 * an order first asks the view model to prepare the booking, and it navigates only if that
 * succeeds.
 */
package com.velvirex.userapp

import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.cleaner.CleanerListingScreen
import com.velvirex.userapp.ui.cleaner.CleanerViewModel
import com.velvirex.userapp.ui.navigation.Screen

@Composable
fun AnimatedContentScope.TechnicianListingComposable(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    authRepository: AuthRepository,
    walletGatePendingRoute: MutableState<String?>
) {
    // If the argument is missing, the screen falls back to "ac_service", so it always has a
    // category key.
    val categoryId = backStackEntry.arguments?.getString("categoryId") ?: "ac_service"
    val model: CleanerViewModel = rememberHomeServiceVm("technician")
    // Keyed on categoryId, so it runs again only when the argument changes, not on every
    // recomposition.
    LaunchedEffect(categoryId) {
        model.preselectTab(categoryId, ServicesTab.TECHNICIAN)
        val allCategories = model.categories.value
        // Reads the list once at this point, so an unknown id falls back to the first category and
        // an empty list passes null.
        val category = allCategories.firstOrNull { it.id == categoryId } ?: allCategories.firstOrNull()
        model.showCategoryServices(category)
    }
    // Unlike the effect, this has no fallback, so an id with no match gives the "Technician"
    // title.
    val category = model.categories.collectAsState().value.firstOrNull { it.id == categoryId }
    val title = category?.title ?: "Technician"
    val ctx = LocalContext.current
    CleanerListingScreen(
        categoryTitle = title,
        onBack = { navController.popBackStack() },
        onCategorySelected = { serviceId -> navController.navigate("technician_detail/$serviceId") },
        onConfirmOrder = { serviceId ->
            if (model.prepareBooking(serviceId)) navController.navigate("technician_location")
            else Toast.makeText(ctx, model.catalogError ?: "Please select a service first.", Toast.LENGTH_SHORT).show()
        },
        onHomeClick = { navController.navigate(Screen.Home.route) { popUpTo(Screen.Home.route) { inclusive = false }; launchSingleTop = true } },
        onAddressClick = { navController.navigate(Screen.OrderHistory.route) },
        onWalletClick = { openWalletGate(authRepository, navController, walletGatePendingRoute) },
        onProfileClick = { navController.navigate("social_profile") },
        onOffersClick = { navController.navigate("rewards") },
        onExtraAction = { onExtraAction(navController) },
        viewModel = model
    )
}
