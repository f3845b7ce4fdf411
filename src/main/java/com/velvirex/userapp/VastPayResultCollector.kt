/*
 * Waits for a payment result stored under "vast_pay_result" in this back-stack entry's saved
 * state. It then refreshes the wallet balance from the profile endpoint and returns toward the
 * wallet. collect does not finish by itself, so invoke suspends until its coroutine is cancelled.
 */
package com.velvirex.userapp

import android.content.Context
import android.widget.Toast

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.NavSafe
import com.velvirex.userapp.utils.WalletManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VastPayResultCollector(private val backStackEntry: NavBackStackEntry, private val topUpCtx: Context, private val navController: NavHostController) {
    suspend operator fun invoke() {
        // The flow starts at null and emits again after the reset below, so null and blank values
        // are skipped.
        backStackEntry.savedStateHandle.getStateFlow<String?>("vast_pay_result", null).collect {
                result ->
            if (result.isNullOrBlank()) return@collect
            // Consume the result so it is handled only once
            backStackEntry.savedStateHandle["vast_pay_result"] = null
            // Refresh failures are silently ignored. The completion toast and navigation still
            // run, as they do when the uid is not positive.
            try {
                val uid = AuthRepository(topUpCtx.applicationContext).getCurrentUserId()
                if (uid > 0) {
                    val bal = withContext(Dispatchers.IO) {
                        ApiClient.apiService.profile(uid).execute()
                    }.body()?.data?.balance
                    if (bal != null) WalletManager.getInstance(topUpCtx).setBalance(bal.toFloat())
                }
            } catch (e: Exception) {
            }
            Toast.makeText(topUpCtx, "Top-up payment complete", Toast.LENGTH_LONG).show()
            NavSafe.popToOrFallback(navController, Screen.Wallet.route, Screen.Home.route)
        }
    }
}
