/*
 * Callable action that sends the navigation controller to the crypto QR-scanning route.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class NavigateQrScanAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("qr_scan_crypto")
    }
}
