/*
 * Keeps the chosen currency code in private preferences, defaulting to BDT, and formats prices:
 * USD as dollars with two decimals, otherwise the display text or the truncated BDT amount.
 */
package com.velvirex.userapp.utils

import android.content.Context

object ShopCurrencyManager {
    private const val PREFS = "shop_prefs"
    private const val KEY = "currency"

    fun getCurrency(context: Context): String =
        prefs(context).getString(KEY, "BDT") ?: "BDT"

    fun setCurrency(context: Context, currency: String) {
        prefs(context).edit().putString(KEY, currency.uppercase()).apply()
    }

    fun formatPrice(context: Context, priceBdt: Double, priceUsd: Double?, priceDisplay: String?): String? {
        if (getCurrency(context) == "USD") {
            // Without a USD price, BDT converts at a fixed 120, so 240.0 gives $2.00.
            val u = priceUsd ?: (priceBdt / 120.0)
            return "$" + String.format("%.2f", u)
        }
        return priceDisplay ?: ("\u09F3" + priceBdt.toInt())
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
