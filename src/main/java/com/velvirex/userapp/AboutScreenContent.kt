package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.info.LegalTextScreen
import com.velvirex.userapp.ui.navigation.Screen

/**
 * Nav graph content for the "About Us" legal text destination.
 */
internal fun aboutScreenContent(
    navController: NavHostController,
    authRepository: AuthRepository,
    walletGatePendingRoute: MutableState<String?>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    LegalTextScreen(
        slug = "about",
        titleFallback = "About Us",
        bodyRes = R.string.legal_about_body,
        onBackClick = { navController.popBackStack() },
        onHomeClick = { navController.navigate(Screen.Home.route) { popUpTo(Screen.Home.route) { inclusive = false }; launchSingleTop = true } },
        onOrdersClick = { navController.navigate(Screen.OrderHistory.route) },
        onWalletClick = { openWalletGate(authRepository, navController, walletGatePendingRoute) },
        onProfileClick = { navController.navigate("social_profile") },
        onRewardsClick = { navController.navigate("rewards") },
        onUpgradeClick = { navController.navigate(Screen.OrderHistory.route) },
    )
}
