/*
 * Hosts the withdraw confirm screen. It decodes the amount, recipient, label, rail and provider
 * arguments through NavSafe. It passes them, with a back callback and a TransferSuccessNavigation
 * success handler, to WithdrawConfirmScreen.
 */
package com.velvirex.userapp

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.WithdrawConfirmScreen
import com.velvirex.userapp.utils.NavSafe

@Composable
fun AnimatedContentScope.WithdrawConfirmRoute(navController: NavHostController, back: NavBackStackEntry) {
    val amount = NavSafe.decode(back.arguments?.getString("amount"))
    val phone = NavSafe.decode(back.arguments?.getString("recipient"))
    val name = NavSafe.decode(back.arguments?.getString("label"))
    val railArg = NavSafe.decode(back.arguments?.getString("rail"))
    // A blank decoded provider, such as "" or spaces, is replaced by the fixed default "bkash".
    val provider = NavSafe.decode(back.arguments?.getString("provider")).ifBlank { "bkash" }
    val context = LocalContext.current
    WithdrawConfirmScreen(
        amount = amount,
        recipient = phone,
        label = name,
        rail = railArg,
        provider = provider,
        onBackClick = {
            navController.popBackStack()
        },
        onSuccess = TransferSuccessNavigation(navController, amount, name, phone, context),
        navController = navController
    )
}
