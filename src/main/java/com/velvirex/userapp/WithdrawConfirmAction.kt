/*
 * Five-string callback that builds the withdrawal confirmation route from amount, recipient,
 * label, rail and provider, in that order. It passes the route and the stored context to
 * NavSafe.safeNavigate.
 */
package com.velvirex.userapp

import android.content.Context
import androidx.navigation.NavHostController
import com.velvirex.userapp.utils.NavSafe

class WithdrawConfirmAction(
    private val navController: NavHostController,
    private val context: Context,
) : (String, String, String, String, String) -> Unit {
    override fun invoke(amount: String, recipient: String, label: String, rail: String, provider: String) {
        NavSafe.safeNavigate(navController, NavSafe.withdrawConfirmRoute(amount, recipient, label, rail, provider), context)
    }
}
