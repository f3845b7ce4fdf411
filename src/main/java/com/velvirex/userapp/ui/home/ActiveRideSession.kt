/*
 * Keeps the current passenger ride's order id, phase and rider contact in its own preferences
 * file. save overwrites the whole file and clear empties it. isActive decides from the stored id
 * and phase, and displayRiderName turns a stored name into a label fit to show.
 */
package com.velvirex.userapp.ui.home

import android.content.Context

/**
 * Caches keys for the current passenger ride.
 */
object ActiveRideSession {

    private const val PREFS = "active_ride_session"
    private const val KEY_ORDER_ID = "order_id"
    private const val KEY_PHASE = "trip_phase"
    private const val KEY_RIDER_ID = "rider_id"
    private const val KEY_RIDER_NAME = "rider_name"
    private const val KEY_RIDER_PHONE = "rider_phone"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun save(
        context: Context,
        orderId: String,
        tripPhase: String,
        riderId: String? = null,
        riderName: String? = null,
        riderPhone: String? = null,
    ) {
        val clean = orderId.trim().trimStart(*charArrayOf())
        if (clean.isBlank()) return
        prefs(context).edit()
            .putString(KEY_ORDER_ID, clean)
            .putString(KEY_PHASE, tripPhase)
            .putString(KEY_RIDER_ID, riderId)
            .putString(KEY_RIDER_NAME, riderName)
            .putString(KEY_RIDER_PHONE, riderPhone)
            .apply()
    }

    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }

    fun orderId(context: Context): String? =
        prefs(context).getString(KEY_ORDER_ID, null)?.takeIf { it.isNotBlank() }

    fun tripPhase(context: Context): String =
        prefs(context).getString(KEY_PHASE, "") ?: ""

    fun isActive(context: Context): Boolean {
        val phase = tripPhase(context).lowercase()
        val id = orderId(context)
        if (id.isNullOrBlank()) return false
        return phase !in listOf("completed", "cancelled", "canceled", "")
    }

    fun riderId(context: Context): String? = prefs(context).getString(KEY_RIDER_ID, null)
    fun riderName(context: Context): String? = prefs(context).getString(KEY_RIDER_NAME, null)
    fun riderPhone(context: Context): String? = prefs(context).getString(KEY_RIDER_PHONE, null)

    /** Readable rider label (avoids showing raw emails). */
    fun displayRiderName(raw: String?): String {
        val name = raw?.trim().orEmpty()
        if (name.isBlank()) return "Rider"
        if (name.contains("@")) {
            return name.substringBefore("@").trim().replaceFirstChar { it.uppercase() }
                .ifBlank { "Rider" }
        }
        // This placeholder name also gets the generic label.
        if (name.equals("Service Man", ignoreCase = true)) return "Rider"
        return name
    }
}
