/*
 * Persists one courier order in private shared preferences, so home screens can tell whether a
 * delivery is open and where "Track Order" should lead. Every status is normalized before it is
 * compared, so isActive, isPrePickupPhase and destinationRoute classify a phase the same way
 * against TERMINAL and TRACKING. save writes the order and its phase, and rider details build up
 * across calls until clear wipes the whole file.
 */
package com.velvirex.userapp.ui.home

import android.content.Context

import java.util.Locale

/**
 * Tracks whether the customer has an in-flight courier order.
 *
 * A rider may be assigned while the trip is still before pickup — that still counts
 * as an open booking, but not yet as parcel tracking.
 */
object ActiveCourierSession {

    private const val PREFS = "active_courier_session"
    private const val KEY_ORDER_ID = "order_id"
    private const val KEY_PHASE = "trip_phase"
    private const val KEY_RIDER_ID = "rider_id"
    private const val KEY_RIDER_NAME = "rider_name"
    private const val KEY_RIDER_PHONE = "rider_phone"
    private const val KEY_VEHICLE = "vehicle_label"
    private const val KEY_SLA = "delivery_sla"

    private val TERMINAL = setOf("completed", "cancelled", "canceled", "delivered", "")

    /**
     * Phases from pickup onwards, which use parcel tracking.
     */
    private val TRACKING = setOf(
        "picked_up",
        "in_progress",
        "in_transit", "on_the_way", "delivering", "collecting",
        "completed", "delivered",
    )

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Lowercases with Locale.ROOT and turns spaces and hyphens into underscores, so " Picked Up "
     * and "picked-up" both become "picked_up"; null becomes an empty string.
     */
    fun normalizeStatus(status: String?): String =
        status?.trim()?.lowercase(Locale.ROOT)?.replace(' ', '_')?.replace('-', '_').orEmpty()

    fun isTrackingPhase(status: String?): Boolean =
        normalizeStatus(status) in TRACKING

    fun isPrePickupPhase(status: String?): Boolean {
        val n = normalizeStatus(status)
        // Checked before the tracking test because completed and delivered are in both sets and
        // must not count as pre-pickup.
        if (n.isEmpty() || n in TERMINAL) return false
        return !isTrackingPhase(n)
    }

    /**
     * Route for "Track Order": before pickup → live driver screen;
     * after pickup → parcel tracking.
     */
    fun destinationRoute(orderId: String, status: String?): String {
        val id = orderId.trim().trimStart(*charArrayOf())
        // Any phase outside TRACKING goes to the live driver screen, e.g. "cancelled" gives
        // courier_active/<id>.
        return if (isTrackingPhase(status)) {
            "order_track/$id"
        } else {
            "courier_active/$id"
        }
    }

    fun save(
        context: Context,
        orderId: String,
        tripPhase: String,
        riderId: String? = null,
        riderName: String? = null,
        riderPhone: String? = null,
        vehicleLabel: String? = null,
        deliverySla: String? = null,
    ) {
        val clean = orderId.trim().trimStart(*charArrayOf())
        // A blank id writes nothing and leaves any earlier session untouched.
        if (clean.isBlank()) return
        prefs(context).edit()
            .putString(KEY_ORDER_ID, clean)
            .putString(KEY_PHASE, normalizeStatus(tripPhase).ifBlank { tripPhase })
            .apply {
                // Null arguments are skipped rather than removed, so rider details from an earlier
                // save survive until clear.
                riderId?.let { putString(KEY_RIDER_ID, it) }
                riderName?.let { putString(KEY_RIDER_NAME, it) }
                riderPhone?.let { putString(KEY_RIDER_PHONE, it) }
                vehicleLabel?.let { putString(KEY_VEHICLE, it) }
                deliverySla?.let { putString(KEY_SLA, it) }
            }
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
        val phase = normalizeStatus(tripPhase(context))
        val id = orderId(context)
        if (id.isNullOrBlank()) return false
        return phase !in TERMINAL
    }

    fun riderId(context: Context): String? = prefs(context).getString(KEY_RIDER_ID, null)
    fun riderName(context: Context): String? = prefs(context).getString(KEY_RIDER_NAME, null)
    fun riderPhone(context: Context): String? = prefs(context).getString(KEY_RIDER_PHONE, null)
    fun vehicleLabel(context: Context): String? = prefs(context).getString(KEY_VEHICLE, null)
    fun deliverySla(context: Context): String? = prefs(context).getString(KEY_SLA, null)

    fun matchesOrder(context: Context, trackingId: String): Boolean {
        val active = orderId(context) ?: return false
        val want = trackingId.trim().trimStart(*charArrayOf())
        // Compares without regard to case after trimming the caller's id, so "ABC12" matches a
        // stored "abc12".
        return active.equals(want, ignoreCase = true)
    }
}
