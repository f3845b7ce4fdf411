/*
 * Callback that navigates the given controller to the "qr_scan_crypto" route each time it is
 * invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

private class MainActivityNavigateQrScan(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("qr_scan_crypto")
    }
}
