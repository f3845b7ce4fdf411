// Stand-in for the app's backend: courier parcels (orders over several stops, priced from the haversine legs
// between the stops and dispatched to a rider like rides) and the rate card that quotes a parcel.
package com.velvirex.stub

import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.round

/** The rate card: base fare, per km, per kg, and the share of the cash collected on delivery. */
const val COURIER_BASE = 50.0
const val COURIER_PER_KM = 15.0
const val COURIER_PER_KG = 5.0
private const val COD_SHARE = 0.01

/** Zones the server serves, each with its cities. */
private val ZONES = mapOf(
    "Dhaka Metro" to listOf("Dhaka", "Gazipur", "Narayanganj"),
    "Chattogram" to listOf("Chattogram", "Cox's Bazar"),
    "Sylhet" to listOf("Sylhet", "Moulvibazar"),
)

private val dispatcher = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "courier-dispatch").apply { isDaemon = true } }

private fun r2(v: Double) = round(v * 100) / 100

private fun stop(v: Any?): Pair<Double, Double>? {
    val m = v as? Map<*, *> ?: return null
    return (m["latitude"].asDouble() ?: return null) to (m["longitude"].asDouble() ?: return null)
}

private fun zoneOf(city: String?) = city?.trim()?.let { c -> ZONES.entries.firstOrNull { z -> z.value.any { it.equals(c, true) } }?.key }

fun registerCourier(server: StandInServer, state: State) {
    server.get("courier/zones") { ok(mapOf("zones" to ZONES.map { (name, cities) -> mapOf("name" to name, "cities" to cities) })) }
    server.post("courier/quote") { r ->
        val b = r.body
        val kg = b["weight_kg"].asDouble() ?: return@post fail("weight_kg is required")
        val pickupCity = b["pickup_city"].asText(); val dropCity = b["drop_city"].asText()
        val zones = listOf(pickupCity, dropCity).map { c -> c?.let { zoneOf(it) ?: return@post fail("No courier coverage in $it") } }
        val cod = b["cod_amount"].asDouble() ?: 0.0
        val breakdown = mapOf("base" to COURIER_BASE, "distance_fee" to r2((b["distance_km"].asDouble() ?: 0.0) * COURIER_PER_KM),
            "weight_fee" to r2(kg * COURIER_PER_KG), "cod_fee" to r2(cod * COD_SHARE))
        val total = r2(breakdown.values.sum())
        ok(mapOf("total" to total, "currency" to "BDT",
            "rate_card" to mapOf("base" to COURIER_BASE, "per_km" to COURIER_PER_KM, "per_kg" to COURIER_PER_KG),
            "fees" to mapOf("total" to total, "currency" to "BDT", "breakdown" to breakdown),
            "zone" to mapOf("pickup_zone" to zones[0], "drop_zone" to zones[1])))
    }
    // POST orders with serviceType "courier": priced here over pickup, the mid-stops in order, and the drop
    server.orderCreators["courier"] = { r -> placeCourierOrder(server, state, r) }
}

private fun placeCourierOrder(server: StandInServer, state: State, r: Req): Res {
    val b = r.body
    val user = state.user(b["userId"].asInt()) ?: server.tokenUser(r) ?: return fail("Please log in again")
    val stops = (listOf(b["pickupData"]) + ((b["midStopDataList"] as? List<*>) ?: emptyList()) + listOf(b["dropOffData"])).map { stop(it) }
    if (stops.any { it == null }) return fail("Pickup and drop-off are required")
    val km = stops.filterNotNull().zipWithNext { a, c -> haversineKm(a.first, a.second, c.first, c.second) }.sum()
    val total = r2(COURIER_BASE + COURIER_PER_KM * km + (b["weightCharge"].asDouble() ?: 0.0))
    val sent = b["orderTotal"].asDouble()
    if (sent == null || kotlin.math.abs(sent - total) > 0.01) return fail("Prices have changed; the total is now ৳$total")
    val method = b["paymentMethod"].asText() ?: return fail("Choose a payment method")
    val number = state.nextOrderId.getAndIncrement()
    val paid = method == "Wallet"
    if (paid) {
        checkDebit(state, user, total, b["pin"].asText())?.let { return fail(it) }
        synchronized(state) { user.balance -= total }
        state.record(user.id, "payment", "Courier Payment", "Order #CUR$number", -total, null)
    }
    val now = isoTime()
    val order = Collections.synchronizedMap(linkedMapOf<String, Any?>(
        "id" to number, "order_id" to "CUR$number", "user_id" to user.id, "status" to "searching_rider",
        "total_amount" to total, "payment_method" to method, "payment_status" to if (paid) "PAID" else "PENDING",
        "created_at" to now, "updated_at" to now, "service_type" to "courier", "category" to "courier",
        "pickup_address" to b["pickupAddress"].asText(), "delivery_address" to b["deliveryAddress"].asText(),
        "stop_count" to stops.size, "distance_km" to r2(km), "cod_amount" to (b["codAmount"].asDouble() ?: 0.0),
        "vehicle_type" to b["vehicleType"].asText(), "delivery_sla" to b["deliverySla"].asText(),
    ))
    state.orders.add(order)
    dispatcher.schedule({ assignRider(server, state, order) }, state.rides.assignAfterMs, TimeUnit.MILLISECONDS)
    return ok(LinkedHashMap(order), "Finding you a rider")
}
