package com.velvirex.userapp.ui.auth

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.navigation.NavController

/**
 * Result plumbing for screens gated behind the 5-digit wallet PIN. Callers
 * navigate with [createRoute]; the PIN result is read from the current back
 * stack entry's SavedStateHandle under [RESULT_KEY] by [ConsumeWalletPinResult].
 */
object WalletPinGate {
    const val RESULT_KEY = "wallet_pin_result"

    const val PURPOSE_OPEN_WALLET = "open_wallet"
    const val PURPOSE_AUTHORIZE = "authorize"

    const val ROUTE_PATTERN = "wallet_pin?purpose={purpose}&subtitle={subtitle}"

    fun createRoute(purpose: String = PURPOSE_OPEN_WALLET, subtitle: String? = null): String {
        // The subtitle is encoded so spaces, '&' or '?' cannot break the query, and null becomes
        // an empty string. The purpose is not encoded, so it must already be URL-safe, like the
        // constants.
        return "wallet_pin?purpose=$purpose&subtitle=${Uri.encode(subtitle ?: "")}"
    }
}

/**
 * Collects a 5-digit wallet PIN posted to the current back stack entry and
 * hands it to [onPin], removing it from the SavedStateHandle first.
 */
@Composable
fun ConsumeWalletPinResult(navController: NavController?, onPin: (String) -> Unit) {
    if (navController == null) return
    val entry = navController.currentBackStackEntry ?: return
    val pin by entry.savedStateHandle.getStateFlow<String?>(WalletPinGate.RESULT_KEY, null)
        .collectAsState()
    // Lets the effect call the latest onPin without restarting when the lambda changes.
    val pinCallback by rememberUpdatedState(onPin)
    LaunchedEffect(pin) {
        val value = pin ?: return@LaunchedEffect
        // Only a 5-character result is consumed; any other value stays in the handle untouched.
        if (value.length == 5) {
            // Removed before the callback so the same PIN is not delivered again on recomposition
            // or on returning to this entry.
            entry.savedStateHandle.remove<String>(WalletPinGate.RESULT_KEY)
            pinCallback(value)
        }
    }
}
