/*
 * Reads the amount, name, phone and bal arguments, runs each through NavSafe.decode, and shows the
 * transfer success screen, whose done action navigates to the wallet route.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.TransferSuccessScreen
import com.velvirex.userapp.utils.NavSafe

@Composable
fun TransferSuccessRoute(
    composableLambdaListScopeSI: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
) {
    // Each raw value is null when the bundle or key is absent, and NavSafe.decode receives it as
    // is.
    val amount = NavSafe.decode(backStackEntry.arguments?.getString("amount"))
    val receiver = NavSafe.decode(backStackEntry.arguments?.getString("name"))
    val number = NavSafe.decode(backStackEntry.arguments?.getString("phone"))
    val balance = NavSafe.decode(backStackEntry.arguments?.getString("bal"))
    TransferSuccessScreen(
        amount = amount,
        receiverName = receiver,
        receiverNumber = number,
        updatedBalance = balance,
        onDone = NavigateToWallet(navController),
    )
}
