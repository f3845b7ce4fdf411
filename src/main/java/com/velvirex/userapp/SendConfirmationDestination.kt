/*
 * Composable adapter for the send-confirmation route. It reads four string arguments from the back
 * stack entry, decodes each through NavSafe and passes them to SendConfirmationScreen. Back
 * presses pop the stack via TransferPopBack. A confirmed transfer goes to
 * TransferSuccessNavigation, which gets the same decoded amount, name and recipient plus the
 * current Context.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.SendConfirmationScreen
import com.velvirex.userapp.utils.NavSafe

/**
 * Destination composable for send_confirmation route.
 * Wraps SendConfirmationScreen with args extraction and navigation lambdas.
 */
@Composable
fun SendConfirmationDestination(
    scope: AnimatedContentScope, 
    backStackEntry: NavBackStackEntry, 
    navController: NavHostController
) {
    val amount = NavSafe.decode(backStackEntry.arguments?.getString("amount"))
    val recipient = NavSafe.decode(backStackEntry.arguments?.getString("recipient"))
    val name = NavSafe.decode(backStackEntry.arguments?.getString("name"))
    // A blank decoded type falls back to "send", so an empty argument still yields "send".
    val type = NavSafe.decode(backStackEntry.arguments?.getString("type")).ifBlank { "send" }
    val ctx = LocalContext.current
    
    SendConfirmationScreen(
        amount = amount,
        recipient = recipient,
        name = name,
        type = type,
        onBack = TransferPopBack(navController),
                onConfirmSuccess = TransferSuccessNavigation(navController, amount, name, recipient, ctx),
        navController = navController
    )
}
