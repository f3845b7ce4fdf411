package com.velvirex.userapp.ui.orders

import androidx.compose.ui.graphics.Color
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.ui.theme.verifiedGreen
import java.util.Locale

// This file holds one part of the track-order screen's top-level helpers: status pill mapping
// and date label formatting. It uses these members declared elsewhere:
// val primaryOrange: Color
// val verifiedGreen: Color
private fun parcelStatusPill(status: String?): Pair<String, Color> {
    // Locale.ROOT keeps matching steady under any device locale. An unknown status shows its own
    // text with underscores as spaces, and null shows "In progress".
    return when (status?.lowercase(Locale.ROOT)) {
        "pending", "searching_rider" -> "Still Packaged" to primaryOrange
        "accepted", "rider_assigned" -> "Assigned" to primaryOrange
        "picked_up" -> "Picked up" to primaryOrange
        "in_transit", "on_the_way", "in_progress" -> "In transit" to primaryOrange
        "completed", "delivered" -> "Delivered" to verifiedGreen
        else -> (status?.replace('_', ' ') ?: "In progress") to primaryOrange
    }
}

private fun formatDateLabel(raw: String?): String {
    if (raw.isNullOrBlank()) return "—"
    // Keeps at most the first ten characters; shorter values pass through unchanged.
    return raw.take(10)
}
