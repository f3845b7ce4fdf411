package com.velvirex.userapp

import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.QRScannerScreen
import com.velvirex.userapp.utils.NavSafe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @brief Classifies wallet QR payloads at scan time: wallet pay code → payment screen; otherwise a Vast user id is handed on.
 */
class WalletScanComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Captured during composition so that the toast and the guarded navigation calls inside
        // the scan callbacks have a context.
        val context = LocalContext.current
        // Each scan is tried first as a wallet pay code and then as a user id, and it is otherwise
        // rejected with a toast. onScan returns true for both recognized kinds and false on
        // rejection. Merchant mode goes to wallet_receive through the same guarded navigate
        // helper.
        QRScannerScreen(
            onClose = WalletScanClose(navController),
            onScan = { raw ->
                val wp = NavSafe.parseWalletQr(raw)
                if (wp != null) {
                    // Only the account component is used, and the second is discarded.
                    val (acc, _) = wp
                    // The scanner is popped before the payment screen is pushed, so back from
                    // payment skips the scanner.
                    navController.popBackStack()
                    NavSafe.safeNavigate(navController, "send_money/payment/${NavSafe.encode(acc)}", context)
                    true
                } else {
                    val vas = NavSafe.parseVastUserId(raw)
                    if (!vas.isNullOrBlank()) {
                        // Resolution runs on the main dispatcher in a scope not tied to this
                        // composition, so true is returned before it finishes.
                        CoroutineScope(Dispatchers.Main).launch {
                            resolveLegacyQrUser(vas, navController, context)
                        }
                        true
                    } else {
                        Toast.makeText(context, "QR not recognized as a wallet pay code", Toast.LENGTH_SHORT).show()
                        false
                    }
                }
            },
            onMerchantMode = { NavSafe.safeNavigate(navController, "wallet_receive", context) },
            screenTitle = "wallet"
        )
    }
}
