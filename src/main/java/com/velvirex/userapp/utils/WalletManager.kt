/*
 * Stores the wallet balance, the active NFC card string and per-user virtual card JSON in a
 * private preferences file, and checks amounts against limits from settings JSON cached in a
 * second preferences file. The balance is also held in memory and is read from disk only on first
 * use. Limit and charge lookups go through loadMfsSettings and then resolveLimitConfig, which
 * chooses limits by the stored user type and KYC flag. One shared instance comes from getInstance,
 * bound to the application context.
 */
package com.velvirex.userapp.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.velvirex.userapp.models.MfsLimitConfig
import com.velvirex.userapp.models.MfsSettings
import java.util.Locale

/**
 * Local wallet store.
 *
 * Balance, active NFC card and cached virtual card JSON are persisted in
 * [SharedPreferences].
 *
 * This is a synchronous singleton (no background thread). All public
 * methods are safe to call from the main thread.
 */
class WalletManager private constructor(context: Context) {

    private val sharedPreferences: SharedPreferences
    /**
     * NaN marks a balance not yet loaded or set in this instance.
     */
    private var cachedBalance: Float = Float.NaN

    init {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    }

 
    fun setBalance(balance: Float) {
        try {
            // The cache changes before the write, so reads see the new value at once while apply()
            // saves in the background; the flag makes a stored zero count as set.
            cachedBalance = balance
            sharedPreferences.edit()
                .putFloat(KEY_BALANCE, balance)
                .putBoolean(KEY_BALANCE_SET, true)
                .apply()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to save balance", e)
        }
    }

    fun hasStoredBalance(): Boolean {
        return try {
            // Without the flag key, falls back to whether any balance value exists; read failures
            // count as none.
            sharedPreferences.getBoolean(KEY_BALANCE_SET, sharedPreferences.contains(KEY_BALANCE))
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns 0.0f if no balance has been stored.
     */
    fun getBalance(): Float {
        return try {
            // Reads disk only once; with nothing stored the cache becomes 0, after which
            // getFormattedBalance shows a zero amount instead of "--".
            if (cachedBalance.isNaN()) {
                cachedBalance = if (hasStoredBalance()) {
                    sharedPreferences.getFloat(KEY_BALANCE, 0.0f)
                } else {
                    0.0f
                }
            }
            cachedBalance
        } catch (e: Exception) {
            0.0f
        }
    }

    fun getFormattedBalance(): String {
        if (!hasStoredBalance() && cachedBalance.isNaN()) {
            return "--"
        }
        val balance = getBalance()
        return formatBalanceAmount(balance.toDouble())
    }

    fun getBalanceCaption(): String {
        if (!hasStoredBalance() && cachedBalance.isNaN()) return "Balance"
        // Negative means owed, matching the Due prefix from formatBalanceAmount.
        return if (getBalance() < 0f) "Outstanding balance" else "Available Balance"
    }

    /**
     * Stores the active NFC payment card/token.
     */
    fun setActiveNfcCard(cardInfo: String) {
        sharedPreferences.edit().putString(KEY_ACTIVE_CARD, cardInfo).apply()
    }

    fun getActiveNfcCard(): String? {
        return sharedPreferences.getString(KEY_ACTIVE_CARD, "VAST-PLATINUM-DEFAULT")
    }

    /** Stores virtual card JSON per user and drops the legacy single-account key. */
    fun cacheVirtualCardJson(userId: Int, json: String) {
        // Ids of zero or below are ignored; the unscoped key is dropped in the same edit.
        if (userId <= 0) return
        sharedPreferences.edit()
            .putString(virtualCardKey(userId), json)
            .remove(KEY_VIRTUAL_CARD_JSON)
            .apply()
    }

    fun getCachedVirtualCardJson(userId: Int): String? {
        if (userId <= 0) return null
        val scoped = sharedPreferences.getString(virtualCardKey(userId), null)
        // Blank scoped values count as missing. The unscoped value moves to whichever user asks
        // first and is then removed, so a later user gets null.
        if (!scoped.isNullOrBlank()) return scoped
        val legacy = sharedPreferences.getString(KEY_VIRTUAL_CARD_JSON, null) ?: return null
        sharedPreferences.edit()
            .putString(virtualCardKey(userId), legacy)
            .remove(KEY_VIRTUAL_CARD_JSON)
            .apply()
        return legacy
    }

    fun clearVirtualCardCache(userId: Int? = null) {
        // With no positive id, only the unscoped key is removed; per-user entries stay.
        val editor = sharedPreferences.edit().remove(KEY_VIRTUAL_CARD_JSON)
        if (userId != null && userId > 0) {
            editor.remove(virtualCardKey(userId))
        }
        editor.apply()
    }

    private fun virtualCardKey(userId: Int) = "vast_virtual_card_json_$userId"

    fun hasSufficientBalance(amount: Float): Boolean = getBalance() >= amount

    /**
     * Generic uses the overall daily and monthly caps.
     */
    fun checkTransactionLimit(context: android.content.Context, amount: Float): String? =
        checkServiceLimit(context, LimitServiceKind.Generic, amount)

    fun checkServiceLimit(
        context: android.content.Context,
        service: LimitServiceKind,
        amount: Float
    ): String? {
        val prefs = context.getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE)
        // No cached or parseable settings, or no config for the role, gives null, meaning no
        // objection.
        val settings = loadMfsSettings(context) ?: return null
        val (config, _) = resolveLimitConfig(
            context,
            settings,
            kycVerified = prefs.getBoolean("kyc_verified", false)
        )
        if (config == null) return null

        // Checks run in order (per-transaction, daily, monthly, withdraw minimum) and the first
        // failure wins; a cap of zero or below is skipped. Example: with maxTxn 5000, an amount of
        // 6000 returns the per-transaction message, and toInt() shows a 2500.75 cap as 2500.
        if (config.maxTxn > 0f && amount > config.maxTxn) {
            return "Amount exceeds maximum per transaction limit of ৳${config.maxTxn.toInt()}"
        }

        val daily = when (service) {
            LimitServiceKind.Send -> config.sendDaily
            LimitServiceKind.Withdraw -> config.withdrawDaily
            LimitServiceKind.TopUp -> config.topupDaily
            LimitServiceKind.Payment -> config.paymentDaily
            LimitServiceKind.Recharge -> config.rechargeDaily
            LimitServiceKind.Loan -> config.loanDaily
            LimitServiceKind.Generic -> config.daily
        }
        if (daily > 0f && amount > daily) {
            return "Amount exceeds daily ${service.label} limit of ৳${daily.toInt()}"
        }

        val monthly = when (service) {
            LimitServiceKind.Send -> config.sendMonthly
            LimitServiceKind.Withdraw -> config.withdrawMonthly
            LimitServiceKind.TopUp -> config.topupMonthly
            LimitServiceKind.Payment -> config.paymentMonthly
            LimitServiceKind.Recharge -> config.rechargeMonthly
            LimitServiceKind.Loan -> config.loanMonthly
            LimitServiceKind.Generic -> config.monthly
        }
        if (monthly > 0f && amount > monthly) {
            return "Amount exceeds monthly ${service.label} limit of ৳${monthly.toInt()}"
        }

        if (service == LimitServiceKind.Withdraw && config.minWithdraw > 0f && amount < config.minWithdraw) {
            return "Minimum withdraw is ৳${config.minWithdraw.toInt()}"
        }

        return null
    }

    fun getServiceCharge(context: android.content.Context, amount: Float): Float {
        val config = loadMfsSettings(context) ?: return 0f
        val (limits, _) = resolveLimitConfig(
            context,
            config,
            kycVerified = context.getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE)
                .getBoolean("kyc_verified", false)
        )
        // Charge is a percent: amount 1000 at 1.5 returns 15.0; no settings or config gives 0.
        val chargePercent = limits?.charge ?: return 0f
        return amount * (chargePercent / 100f)
    }

    companion object {
        private const val TAG = "WalletManager"
        private const val PREFS_NAME = "secure_wallet_prefs"
        private const val KEY_BALANCE = "user_balance"
        private const val KEY_BALANCE_SET = "user_balance_set"
        private const val KEY_ACTIVE_CARD = "active_nfc_card"
        private const val KEY_VIRTUAL_CARD_JSON = "vast_virtual_card_json"

        fun formatBalanceAmount(balance: Double, wholeNumbers: Boolean = false): String =
            if (balance < 0) {
                val due = -balance
                if (wholeNumbers) String.format(Locale.getDefault(), "Due ৳ %,.0f", due)
                else String.format(Locale.getDefault(), "Due ৳ %,.2f", due)
            } else {
                if (wholeNumbers) String.format(Locale.getDefault(), "৳ %,.0f", balance)
                else String.format(Locale.getDefault(), "৳ %,.2f", balance)
            }

        /** Parses the cached `mfs_settings_json` from app prefs. */
        fun loadMfsSettings(context: android.content.Context): MfsSettings? {
            val prefs = context.getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE)
            val json = prefs.getString("mfs_settings_json", null) ?: return null
            return try {
                com.google.gson.Gson().fromJson(json, MfsSettings::class.java)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to parse mfs_settings", e)
                null
            }
        }

        fun resolveLimitConfig(
            context: android.content.Context,
            settings: MfsSettings?,
            kycVerified: Boolean
        ): Pair<MfsLimitConfig?, Boolean> {
            // A passed settings object is used as is; otherwise the cached JSON is loaded, and if
            // that fails the result is null paired with false.
            val config = settings ?: loadMfsSettings(context) ?: return null to false
            val prefs = context.getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE)
            val role = prefs.getString("user_type", "user") ?: "user"
            // A missing user type counts as "user"; only that role, in any letter case, uses the
            // KYC-dependent limits, and other roles take role limits paired with false.
            return if (role.equals("user", ignoreCase = true)) {
                config.getLimitsForUser(kycVerified)
            } else {
                config.getLimitsForRole(role) to false
            }
        }

        @Volatile
        private var instance: WalletManager? = null

        @JvmStatic
        fun getInstance(context: Context): WalletManager {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads from each building an
                // instance; keeping the application context avoids holding an Activity.
                instance ?: WalletManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
