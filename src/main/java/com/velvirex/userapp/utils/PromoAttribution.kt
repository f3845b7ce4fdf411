package com.velvirex.userapp.utils

import android.content.Context
import android.util.Log
import com.velvirex.userapp.data.AdsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Credits an order to the sponsored ad whose call-to-action was tapped last, when the order is
 * placed within [WINDOW_MS] of that tap. Each tap is credited at most once.
 */
object PromoAttribution {
    private const val TAG = "PromoAttribution"
    private const val PREFS = "ad_prefs"
    private const val KEY_AD = "last_cta_ad_id"
    private const val KEY_AT = "last_cta_at"
    private const val WINDOW_MS = 24L * 60 * 60 * 1000

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun markCta(context: Context, adId: String) {
        if (adId.isBlank()) return
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_AD, adId)
            .putLong(KEY_AT, System.currentTimeMillis())
            .apply()
    }

    /** Sends a "conversion" ad event for [orderId]; does nothing without a recent tap or an order id. */
    fun attributeOrder(context: Context, userId: Int, orderId: String) {
        if (orderId.isBlank()) return
        val app = context.applicationContext
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val adId = prefs.getString(KEY_AD, null)?.takeIf { it.isNotBlank() } ?: return
        val at = prefs.getLong(KEY_AT, 0L)
        // The tap is consumed whether or not it is still inside the window.
        prefs.edit().remove(KEY_AD).remove(KEY_AT).apply()
        if (System.currentTimeMillis() - at > WINDOW_MS) return
        scope.launch {
            AdsRepository(app).trackEvent(adId, userId, "conversion", "order", orderId)
                .onFailure { Log.w(TAG, "Conversion not recorded: ${it.message}") }
        }
    }
}
