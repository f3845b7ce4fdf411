/*
 * Wraps the shared QR scanner as a route to product detail. Scanned text goes to
 * DeepLinkHandler.productDetailRouteFromQr. A returned route replaces the scanner on the back
 * stack, while null shows a toast and leaves the scanner in place.
 */
package com.velvirex.userapp

import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.QRScannerScreen
import com.velvirex.userapp.utils.DeepLinkHandler

/** In-app QR scanner → deep-link to product detail. */
internal class ProductQrScannerRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val context = LocalContext.current
        QRScannerScreen(
            onBackClick = { navController.popBackStack() },
            onQrCodeScanned = { scanned ->
                val route = DeepLinkHandler.productDetailRouteFromQr(scanned)
                if (route != null) {
                    // Popping first means Back from product detail returns to the screen that
                    // opened the scanner, not to the scanner itself.
                    navController.popBackStack()
                    navController.navigate(route)
                    true
                } else {
                    Toast.makeText(context, "Not a product QR", Toast.LENGTH_SHORT).show()
                    // Reports the rejected scan back to QRScannerScreen.
                    false
                }
            },
            contextLabel = "product"
        )
    }
}
