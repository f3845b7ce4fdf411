/*
 * Hosts the withdraw screen and relays results that other destinations write into this entry's
 * saved state. A picked contact phone or a scanned crypto address arrives under its own key. When
 * the value is not blank it is copied into withdraw_recipient, and its key is then cleared. The
 * screen navigates onward to contact picking, QR scanning or confirmation.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.WithdrawScreen
import com.velvirex.userapp.utils.NavSafe

internal class WithdrawRouteContent(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val context = LocalContext.current
        val savedStateHandle = backStackEntry.savedStateHandle
        // Collecting these saved-state flows recomposes the route whenever a result key is set.
        // Null is the resting value while nothing is pending.
        val pickedContactPhone = savedStateHandle.getStateFlow("picked_contact_phone", null as String?).collectAsState().value
        val pickedCryptoAddress = savedStateHandle.getStateFlow("picked_crypto_address", null as String?).collectAsState().value

        // Keyed on the picked value, so each new result is handled once. Clearing the key to null
        // re-keys the effect, but the let block then does nothing.
        LaunchedEffect(pickedContactPhone) {
            pickedContactPhone?.let {
                if (it.isNotBlank()) savedStateHandle["withdraw_recipient"] = it
                // The key is cleared even for a blank value, so an empty result is dropped.
                // Because the key returns to null, the same value can be delivered again later and
                // still trigger the effect.
                savedStateHandle["picked_contact_phone"] = null
            }
        }

        // A scanned address is handled the same way. If both results are pending, whichever effect
        // runs later overwrites withdraw_recipient.
        LaunchedEffect(pickedCryptoAddress) {
            pickedCryptoAddress?.let {
                if (it.isNotBlank()) savedStateHandle["withdraw_recipient"] = it
                savedStateHandle["picked_crypto_address"] = null
            }
        }

        // The screen also receives the raw picked values, which read null again once the effects
        // clear their keys. Confirmation builds its route from the five values the screen
        // supplies.
        WithdrawScreen(onBackClick = { navController.popBackStack() }, onPickContact = NavigateContactsPickAction(navController), onScanCryptoAddress = {
            NavSafe.safeNavigate(navController, "qr_scan_crypto", context)
        }, pickedContactPhone = pickedContactPhone, pickedCryptoAddress = pickedCryptoAddress, onNavigateConfirm = { amount, recipient, label, rail, provider ->
            NavSafe.safeNavigate(navController, NavSafe.withdrawConfirmRoute(amount, recipient, label, rail, provider), context)
        })
    }
}
