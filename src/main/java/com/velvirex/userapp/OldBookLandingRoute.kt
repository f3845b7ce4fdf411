/*
 * Wires the old-book landing screen's buttons to navigation. Invoke gets a view model from
 * rememberOldBookVm and hands it to OldBookLandingScreen with one callback per button. Some
 * callbacks are inline lambdas, and others come from the private landingAction helpers below. The
 * wallet button calls openWalletGate with walletGatePendingRoute instead of navigating directly.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.ui.oldbook.OldBookLandingScreen

internal class OldBookLandingRoute(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>,
) {
    @Composable
    fun Invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val vm = rememberOldBookVm()
        OldBookLandingScreen(
            viewModel = vm,
            onBackClick = landingAction1(navController),
            onCategoryClick = landingAction2(navController),
            onNoteClick = landingAction3(navController),
            onLibraryClick = landingAction4(navController),
            onHomeClick = landingAction5(navController),
            onOrdersClick = { navController.navigate(Screen.OrderHistory.route) },
            onWalletClick = { openWalletGate(authRepository, navController, walletGatePendingRoute) },
            onProfileClick = { navController.navigate("social_profile") },
            onRewardsClick = { navController.navigate("rewards") },
            onUpgradeClick = landingAction10(navController),
        )
    }
}

/**
 * Back pops one entry off the stack. The Boolean from popBackStack is dropped so the lambda fits
 * () -> Unit.
 */
private fun landingAction1(navController: NavHostController): () -> Unit = { navController.popBackStack() }

/**
 * Appends the category id as a path segment, so id 7 gives old_book_listing/7.
 */
private fun landingAction2(navController: NavHostController): (String) -> Unit =
    { categoryId -> navController.navigate("old_book_listing/$categoryId") }

private fun landingAction3(navController: NavHostController): (String) -> Unit = OldBookListingNoteAction(navController)

private fun landingAction4(navController: NavHostController): () -> Unit = OldBookDetailLibraryAction(navController)

/**
 * Pops back to the existing Home entry and keeps it. launchSingleTop stops a second Home copy from
 * being pushed on top.
 */
private fun landingAction5(navController: NavHostController): () -> Unit = {
    navController.navigate(Screen.Home.route) {
        popUpTo(Screen.Home.route) { inclusive = false }
        launchSingleTop = true
    }
}

private fun landingAction10(navController: NavHostController): () -> Unit = NavigateOrderHistoryList(navController)
