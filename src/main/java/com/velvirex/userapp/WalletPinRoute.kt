/*
 * Renders the wallet PIN destination from its purpose and subtitle arguments and routes its
 * outcomes. Back pops, a successful PIN continues to the pending wallet route, an authorized PIN
 * is handed back to the previous screen, and a missing PIN leads to setup. The pending route state
 * is shared with WalletGateNavigate, which reads and clears it.
 */
package com.velvirex.userapp

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.auth.WalletPinScreen

internal class WalletPinRoute(
    private val navController: NavHostController,
    private val walletGatePendingRoute: MutableState<String?>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        pinEntry: NavBackStackEntry,
    ) {
        // Without a purpose argument the screen behaves as for "open_wallet".
        val purpose = pinEntry.arguments?.getString("purpose") ?: "open_wallet"
        // The subtitle is URL-decoded, and a blank or absent value becomes null, e.g. "%20"
        // decodes to a space and is dropped.
        val subtitle =
            pinEntry.arguments
                ?.getString("subtitle")
                ?.let(Uri::decode)
                ?.takeIf { it.isNotBlank() }

        WalletPinScreen(
            onBackClick = PopBackStackAction(navController),
            purpose = purpose,
            subtitle = subtitle,
            onPinSuccess = WalletGateNavigate(navController, walletGatePendingRoute),
            onAuthorizedPin = WalletPinVerified(navController),
            onNeedsPinSetup = PinSetupNavigate(navController),
        )
    }
}
