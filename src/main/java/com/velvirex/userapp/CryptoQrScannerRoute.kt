/*
 * Wraps the shared QR scanner as a destination that fills a crypto wallet field. Each scan goes
 * through NavSafe.sanitizeCryptoAddress. A non-null result is stored under picked_crypto_address
 * on the entry beneath and this entry is popped. A null result shows a toast and keeps the scanner
 * open.
 */
package com.velvirex.userapp

import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.QRScannerScreen
import com.velvirex.userapp.utils.NavSafe

/** In-app QR scanner for crypto wallet fields; sets `picked_crypto_address` on the parent entry. */
internal class CryptoQrScannerRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val context = LocalContext.current
        QRScannerScreen(
            onBackClick = { navController.popBackStack() },
            onQrCodeScanned = { scanned ->
                val sanitized = NavSafe.sanitizeCryptoAddress(scanned)
                if (sanitized != null) {
                    // Only the sanitized value is stored, never the raw scan. It is written before
                    // popping, while previousBackStackEntry still refers to the calling entry.
                    navController.previousBackStackEntry?.savedStateHandle?.set("picked_crypto_address", sanitized)
                    navController.popBackStack()
                    // The boolean handed back to QRScannerScreen separates an accepted scan (true)
                    // from a rejected one (false).
                    true
                } else {
                    Toast.makeText(context, "Not a valid wallet address QR", Toast.LENGTH_SHORT).show()
                    false
                }
            },
            contextLabel = "crypto"
        )
    }
}
