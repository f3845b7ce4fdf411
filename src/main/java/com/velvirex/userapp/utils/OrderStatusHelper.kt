/*
 * Turns raw order status strings into normalized keys, pending, completed and cancelled groupings,
 * display labels, a 0..3 progress stage and Compose pill colors. It also normalizes service
 * categories and formats order timestamps. Most status functions first pass the input through
 * normalizeStatus, so matching ignores case, surrounding spaces, and the difference between spaces
 * and underscores. In progressStage and the pill color functions, the cancelled and completed
 * checks take priority over the per-status tables.
 */
package com.velvirex.userapp.utils

import androidx.compose.ui.graphics.Color
import com.velvirex.userapp.R

object OrderStatusHelper {

    fun normalizeStatus(raw: String?): String {
        // For example, " Rider Declined" becomes rider_declined, and null becomes an empty string.
        return raw?.trim()?.lowercase()?.replace(" ", "_").orEmpty()
    }

    fun isPendingStatus(raw: String?): Boolean {
        // Null or blank counts as pending, and so does any unrecognized status, since only the
        // cancelled and completed sets are excluded.
        if (raw.isNullOrBlank()) return true
        return !isCancelledStatus(raw) && !isCompletedStatus(raw)
    }

    fun isCompletedStatus(raw: String?): Boolean {
        val s = normalizeStatus(raw)
        return s == "delivered" || s == "completed" || s == "complete"
    }

    fun isCancelledStatus(raw: String?): Boolean {
        val s = normalizeStatus(raw)
        return s == "cancelled" || s == "canceled" || s == "failed" ||
                s == "rejected" || s == "reject" || s == "rider_declined"
    }

    fun displayLabel(raw: String?, category: String? = null): String {
        // Labels are matched on the normalized form, but the fallback works on the raw text:
        // on_hold becomes On hold, and null, which normalizes to empty, gives Pending.
        return when (normalizeStatus(raw)) {
            "pending" -> "Pending"
            "pending_uploader", "parent_pending" -> "Merchant Preparing"
            "searching", "searching_rider" -> "Searching Rider"
            "matched", "rider_assigned" -> "Rider Assigned"
            "in_transit" -> "In Transit"
            "delivering" -> "Out for Delivery"
            "out_for_delivery" -> "Out for Delivery"
            "delivered" -> "Delivered"
            "completed", "complete" -> "Completed"
            "cancelled", "canceled" -> "Cancelled"
            "rejected", "reject" -> "Rejected"
            "failed" -> "Failed"
            "collecting" -> "Picking Up"
            "picked_up" -> "Picked Up"
            "washing" -> "Washing"
            "ironing" -> "Ironing"
            else -> raw?.replace("_", " ")?.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase(java.util.Locale.getDefault()) else c.toString() } ?: "Pending"
        }
    }

    /** Progress stage 0..3. */
    fun progressStage(raw: String?, shopStatus: String? = null): Int {
        // Both end states share stage 3, so the stage alone cannot tell cancelled from completed.
        // For example, Out For Delivery normalizes to out_for_delivery and gives 2.
        if (isCancelledStatus(raw) || isCompletedStatus(raw)) {
            return 3
        }

        return when (normalizeStatus(raw)) {
            "pending", "pending_uploader", "parent_pending", "searching", "searching_rider" -> 0
            "matched", "rider_assigned" -> 1
            "picked_up", "in_transit", "delivering", "out_for_delivery" -> 2
            "collecting" -> 1
            "washing" -> 1
            "ironing" -> 1
            else -> 0
        }
    }

    fun statusPillBackgroundColor(raw: String?): androidx.compose.ui.graphics.Color {
        // The order of checks decides the color: cancelled, then completed, then the waiting
        // statuses, and every other status, unknown ones included, takes the default.
        if (isCancelledStatus(raw)) return androidx.compose.ui.graphics.Color(0xFFFEE2E2)
        if (isCompletedStatus(raw)) return androidx.compose.ui.graphics.Color(0xFFDCFCE7)
        return when (normalizeStatus(raw)) {
            "pending_uploader", "parent_pending", "searching_rider", "searching" ->
                androidx.compose.ui.graphics.Color(0xFFFEF3C7)
            else -> androidx.compose.ui.graphics.Color(0xFFDBEAFE)
        }
    }

    fun statusPillTextColor(raw: String?): androidx.compose.ui.graphics.Color {
        if (isCancelledStatus(raw)) return androidx.compose.ui.graphics.Color(0xFF991B1B)
        if (isCompletedStatus(raw)) return androidx.compose.ui.graphics.Color(0xFF166534)
        return when (normalizeStatus(raw)) {
            "pending_uploader", "parent_pending", "searching_rider", "searching" ->
                androidx.compose.ui.graphics.Color(0xFF92400E)
            else -> androidx.compose.ui.graphics.Color(0xFF1E40AF)
        }
    }

    fun serviceIconRes(category: String?): Int {
        // Lowercases without trimming, so Laundry matches but a value with surrounding spaces
        // falls to the truck icon.
        return when (category?.lowercase()) {
            "shop", "laundry" -> R.drawable.ic_box
            else -> R.drawable.ic_delivery_truck
        }
    }

    fun normalizeCategory(serviceType: String?): String {
        val raw = serviceType?.trim().orEmpty()
        if (raw.isEmpty()) return "Courier"
        // Checks run top to bottom, so any value containing trip, such as roundtrip, becomes Ride.
        // Other values only get their first letter capitalized, so grocery gives Grocery.
        return when {
            raw.equals("water", ignoreCase = true) -> "Water"
            raw.equals("ride", ignoreCase = true) || raw.contains("trip", ignoreCase = true) -> "Ride"
            raw.equals("laundry", ignoreCase = true) -> "Laundry"
            raw.equals("courier", ignoreCase = true) -> "Courier"
            raw.equals("shop", ignoreCase = true) -> "Shop"
            else -> raw.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase(java.util.Locale.getDefault()) else c.toString() }
        }
    }

    fun formatOrderDate(isoDate: String?): String {
        if (isoDate.isNullOrBlank() || isoDate == "Unknown") return "—"
        return try {
            // Patterns are tried in order and the first that parses wins. SimpleDateFormat reads
            // from the start of the string and can leave trailing text unread, so a pattern may
            // succeed on only a prefix of the input.
            val formats = listOf(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd",
            )
            var date: java.util.Date? = null
            for (f in formats) {
                try {
                    val sdf = java.text.SimpleDateFormat(f, java.util.Locale.getDefault())
                    // Input is read as UTC, while the output formatter below uses the device's
                    // default time zone, so the shown day can differ from the date in the string.
                    sdf.timeZone = java.util.TimeZone.getTimeZone("UTC")
                    date = sdf.parse(isoDate)
                    if (date != null) break
                } catch (_: Exception) {
                }
            }
            // When no pattern parses, the first 10 characters of the input are shown instead.
            date?.let {
                java.text.SimpleDateFormat("MMM dd, yyyy", java.util.Locale.getDefault()).format(it)
            } ?: isoDate.take(10)
        } catch (_: Exception) {
            isoDate.take(10)
        }
    }

    /**
     * Returns epoch milliseconds using the same patterns, read as UTC; 0 stands for blank or
     * unparsable input.
     */
    fun parseCreatedAtMillis(isoDate: String?): Long {
        if (isoDate.isNullOrBlank()) return 0L
        val formats = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd",
        )
        for (f in formats) {
            try {
                val sdf = java.text.SimpleDateFormat(f, java.util.Locale.getDefault())
                sdf.timeZone = java.util.TimeZone.getTimeZone("UTC")
                // The return inside let exits the function on the first successful parse.
                sdf.parse(isoDate)?.let { return it.time }
            } catch (_: Exception) {
            }
        }
        return 0L
    }
}
