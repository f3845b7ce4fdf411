/*
 * Builds the transfer_success route from four values, each passed through NavSafe.encode, and
 * navigates there through NavSafe.safeNavigate.
 */
package com.velvirex.userapp

import android.content.Context
import androidx.navigation.NavHostController
import com.velvirex.userapp.utils.NavSafe

private class TransferSuccessNavigation(
    private val navController: NavHostController,
    private val amount: String,
    private val label: String,
    private val recipient: String,
    private val ctx: Context,
) {
    operator fun invoke(fee: Double?) {
        // A null fee becomes "0"; otherwise Double.toString is used, so a fee of 2.0 gives "2.0".
        val feeText = fee?.toString() ?: "0"
        NavSafe.safeNavigate(
            navController,
            "transfer_success/${NavSafe.encode(amount)}/${NavSafe.encode(label)}/${NavSafe.encode(recipient)}/${NavSafe.encode(feeText)}",
            ctx,
        )
    }
}
