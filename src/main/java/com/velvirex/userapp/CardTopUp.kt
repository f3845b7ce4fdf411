/*
 * Runs a wallet top-up charged to a saved card. It checks the amount, looks up the selected card
 * for the current user and posts the charge on the IO dispatcher. It then either opens a checkout
 * screen or stores the new balance and leaves toward the wallet. Each failure, including thrown
 * exceptions, ends in a toast instead of propagating.
 */
package com.velvirex.userapp

import android.content.Context
import android.widget.Toast

import androidx.navigation.NavHostController

import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.NavSafe
import com.velvirex.userapp.utils.SavedCardVault
import com.velvirex.userapp.utils.WalletManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CardTopUp(private val amount: String, private val topUpCtx: Context, private val method: String, private val navController: NavHostController) {
    suspend operator fun invoke() {
        try {
            // Unparseable text becomes 0.0, so "", "abc", "0" and negative amounts all get the
            // invalid-amount toast.
            val amt = amount.toDoubleOrNull() ?: 0.0
            if (amt <= 0) {
                Toast.makeText(topUpCtx, "Enter a valid amount", Toast.LENGTH_SHORT).show()
                return
            }
            // Method values look like "card:<id>", so "card:7" gives "7". Any other value gives a
            // blank id, which skips the vault lookup and leads to the missing-card toast.
            val cardId = if (method.startsWith("card:")) method.removePrefix("card:") else ""
            val uid = AuthRepository(topUpCtx.applicationContext).getCurrentUserId()
            val saved = SavedCardVault.getInstance(topUpCtx).let { if (cardId.isNotBlank()) it.get(uid, cardId) else null }
                ?: run {
                    Toast.makeText(topUpCtx, "Select a saved card or add one first", Toast.LENGTH_LONG).show()
                    return
                }
            val resp = withContext(Dispatchers.IO) {
                ApiClient.apiService.walletTopUpCard(
                    mapOf(
                        "amount" to amt,
                        "brand" to saved.brand,
                        "last4" to saved.last4,
                        "card_id" to saved.id
                    )
                ).execute()
            }
            val body = resp.body()
            if (resp.isSuccessful && body?.success == true) {
                val data = body.data
                // A missing mode counts as sandbox. Only an explicit "live" mode with a non-blank
                // payment id opens checkout, and the balance is not touched on that path.
                val mode = data?.get("mode")?.toString() ?: "sandbox"
                val paymentId = data?.get("payment_id")?.toString()
                if (mode == "live" && !paymentId.isNullOrBlank()) {
                    NavSafe.safeNavigate(navController, "pay_checkout/${NavSafe.encode(paymentId)}", topUpCtx)
                    return
                }
                // new_balance may come as a number or as numeric text. If neither parses, the
                // stored balance is left as it was.
                val newBal = (data?.get("new_balance") as? Number)?.toFloat()
                    ?: (data?.get("new_balance") as? String)?.toFloatOrNull()
                if (newBal != null) WalletManager.getInstance(topUpCtx).setBalance(newBal)
                // The message uses the raw amount text and the raw new_balance value, even when
                // that value failed to parse above.
                Toast.makeText(
                    topUpCtx,
                    "Card top-up ৳$amount" + (data?.get("new_balance")?.let { " · Balance ৳$it" } ?: ""),
                    Toast.LENGTH_LONG
                ).show()
                // Leaves with the wallet route as the target and the home route as the fallback.
                NavSafe.popToOrFallback(navController, Screen.Wallet.route, Screen.Home.route)
            } else {
                val m = body?.message ?: "Card top-up failed"
                Toast.makeText(topUpCtx, m, Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            // Network errors thrown by execute() inside withContext also end up here.
            Toast.makeText(topUpCtx, e.message ?: "Card top-up error", Toast.LENGTH_LONG).show()
        }
    }
}
