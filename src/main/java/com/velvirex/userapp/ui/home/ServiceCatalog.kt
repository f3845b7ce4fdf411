/*
 * Turns the backend's service list into the fixed home grid. Each raw id is lowercased, trimmed
 * and mapped through ALIASES. Ids that are hidden, have no META entry, or are inactive and not
 * forced are dropped. Each kept entry is rebuilt entirely from local META. A second pass adds
 * every FINAL_ORDER id the first pass did not produce, and the result is read back in FINAL_ORDER
 * sequence.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.R
import com.velvirex.userapp.models.Service

/**
 * Single source of truth for the user-app home service grid.
 * Backend ids/aliases are normalized to one canonical list.
 */
object ServiceCatalog {

    /** Final home order. */
    val FINAL_ORDER = listOf(
        "ride",
        "courier",
        "shop",
        "food",
        "bill_pay",
        "water_gas",
        "laundry",
        "ticket",
        "grocery",
        "home_service",
        "booking",
        "e_medical",
        "circle",
        "ai_assistant",
        "b2b",
        "more",
    )

    /**
     * Local display data for one canonical id; buildHomeGrid copies name, icon and both resource
     * ids from here rather than from the backend entry.
     */
    data class Meta(
        val id: String,
        val name: String,
        val icon: String,
        val nameResId: Int,
        val iconResId: Int,
    )

    /**
     * Looked up after lowercasing and trimming, so keys must be lowercase; several backend ids can
     * collapse to one, e.g. "earning", "friend" and "social" all become "circle".
     */
    private val ALIASES = mapOf(
        "recharge" to "bill_pay",
        "water" to "water_gas",
        "earning" to "circle",
        "friend" to "circle",
        "social" to "circle",
        "branding" to "b2b",
        "signboard" to "b2b",
    )

    /** Not on user home grid. */
    private val HIDDEN_FROM_GRID = setOf(
        "technician",
        "cleaner",
        "old_book",
        "hishab",
        "wallet",
    )

    /**
     * Any canonical id without a key here is dropped by buildHomeGrid, even if it is not in
     * HIDDEN_FROM_GRID.
     */
    private val META: Map<String, Meta> = mapOf(
        "ride" to Meta("ride", "Ride", "ic_ride", R.string.ride, R.drawable.ic_ride),
        "courier" to Meta("courier", "Courier", "ic_courier", R.string.service_courier, R.drawable.ic_courier),
        "shop" to Meta("shop", "Vast Shop", "shopping_bag_24", R.string.service_vast_shop, R.drawable.shopping_bag_24),
        "food" to Meta("food", "Food Delivery", "ic_food", R.string.service_food, R.drawable.ic_food),
        "bill_pay" to Meta("bill_pay", "Bill Pay", "ic_bill_pay", R.string.service_bill_pay, R.drawable.ic_bill_pay),
        "water_gas" to Meta("water_gas", "Water & Gas", "ic_water", R.string.service_water_gas, R.drawable.ic_water),
        "laundry" to Meta("laundry", "Laundry", "ic_laundry", R.string.laundry, R.drawable.ic_laundry),
        "ticket" to Meta("ticket", "Ticket", "ic_ticket", R.string.service_ticket, R.drawable.ic_ticket),
        "grocery" to Meta("grocery", "Grocery Express", "ic_grocery", R.string.service_grocery, R.drawable.ic_grocery),
        "home_service" to Meta("home_service", "Home Service", "ic_home_service", R.string.service_home_service, R.drawable.ic_home_service),
        "booking" to Meta("booking", "Hotel Booking", "ic_calendar", R.string.service_hotel_booking, R.drawable.ic_calendar),
        "e_medical" to Meta("e_medical", "E-Medical", "ic_medical", R.string.service_e_medical, R.drawable.ic_medical),
        "circle" to Meta("circle", "Circle", "ic_circle", R.string.service_circle, R.drawable.ic_circle),
        "ai_assistant" to Meta("ai_assistant", "Vast AI", "ic_ai_bot", R.string.service_vast_ai, R.drawable.ic_ai_bot),
        "b2b" to Meta("b2b", "B2B Service", "ic_signboard", R.string.service_b2b, R.drawable.ic_signboard),
        "more" to Meta("more", "More", "ic_more_grid", R.string.service_more, R.drawable.ic_more_grid),
    )

    /**
     * Null, empty or whitespace-only input gives null, and unknown ids pass through unchanged;
     * e.g. " Recharge " becomes "recharge" and then "bill_pay".
     */
    fun canonicalize(rawId: String?): String? {
        val id = rawId?.lowercase()?.trim().orEmpty()
        if (id.isEmpty()) return null
        return ALIASES[id] ?: id
    }

    /**
     * Gives 0 for null, blank or unknown ids, so callers must treat 0 as no resource; e.g. "water"
     * resolves to "water_gas" and then R.string.service_water_gas.
     */
    fun nameResIdFor(serviceId: String?): Int =
        canonicalize(serviceId)?.let { META[it]?.nameResId } ?: 0

    /** Build final home list from API (canonical ids, final order). */
    fun buildHomeGrid(apiServices: List<Service>): List<Service> {
        // Keyed by canonical id, so a later backend entry with the same canonical id, such as
        // "social" after "earning", replaces the earlier one.
        val byId = linkedMapOf<String, Service>()
        for (svc in apiServices) {
            val cid = canonicalize(svc.id) ?: continue
            if (cid in HIDDEN_FROM_GRID) continue
            val meta = META[cid] ?: continue

            // Inactive services are skipped unless forced; a missing status only counts as inactive when explicitly disabled
            if (!svc.status.equals("active", ignoreCase = true)) {
                // These ids are kept even when the backend marks them inactive.
                val isForced = cid in setOf("food", "grocery", "more", "home_service")
                // Status "disabled" is non-blank, so the entry is skipped; a null status with
                // isEnabled null or true is kept; a null status with isEnabled false is skipped.
                if ((!svc.status.isNullOrBlank() || svc.isEnabled == false) && !isForced) continue
            }

            // Status and enabled flag are always reset to active, and order is the 1-based
            // position in FINAL_ORDER, e.g. "food" gets 4.
            byId[cid] = Service(
                id = cid,
                name = meta.name,
                iconName = meta.icon,
                status = "active",
                isEnabled = true,
                order = FINAL_ORDER.indexOf(cid) + 1,
                iconResId = meta.iconResId,
                nameResId = meta.nameResId,
            )
        }

        // Fill missing entries from final order
        for (id in FINAL_ORDER) {
            // Fill pass: entries the first pass added are kept as built.
            if (byId.containsKey(id)) continue
            val meta = META[id] ?: continue
            byId[id] = Service(
                id = id,
                name = meta.name,
                iconName = meta.icon,
                status = "active",
                isEnabled = true,
                order = FINAL_ORDER.indexOf(id) + 1,
                iconResId = meta.iconResId,
                nameResId = meta.nameResId,
            )
        }

        // Output order comes from FINAL_ORDER, not from the map's insertion order.
        return FINAL_ORDER.mapNotNull { byId[it] }
    }

    /**
     * With no input the first pass adds nothing, so the result is the fill pass alone: every
     * FINAL_ORDER id, in order.
     */
    fun fallbackGrid(): List<Service> = buildHomeGrid(emptyList())
}
