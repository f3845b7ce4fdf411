// Stand-in for the app's backend: rides (places to search, routes and quotes priced per vehicle type from the
// haversine distance, ride orders that a rider is assigned to and drives, trips settled at the distance driven).
package com.velvirex.stub

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt

/** Ride trips and the pace of the simulated riders. */
class RideBook {
    /** Trip id -> trip (user_id, order_id, vehicle_type, pickup, drop, status, final_fare...). */
    val trips = ConcurrentHashMap<String, MutableMap<String, Any?>>()
    /** How long after an order is placed a rider is assigned, and how long the drive from pickup to drop takes. */
    @Volatile var assignAfterMs = 1_500L
    @Volatile var driveMs = 20_000L
}

private val BOOKS: MutableMap<State, RideBook> = Collections.synchronizedMap(WeakHashMap())
val State.rides: RideBook get() = BOOKS.getOrPut(this) { RideBook() }

/** Places the search answers from (the server's own gazetteer): name, area, lat, lng. */
private val PLACES = listOf(
    listOf("Gulshan 1 Circle", "Gulshan", 23.7808, 90.4163),
    listOf("Banani Road 11", "Banani", 23.7937, 90.4066),
    listOf("Dhanmondi 27", "Dhanmondi", 23.7561, 90.3742),
    listOf("Motijheel Shapla Chattar", "Motijheel", 23.7330, 90.4172),
    listOf("Mirpur 10 Circle", "Mirpur", 23.8069, 90.3687),
    listOf("Uttara Sector 7", "Uttara", 23.8728, 90.3984),
    listOf("Hazrat Shahjalal Airport", "Kurmitola", 23.8433, 90.3978),
)

/** Per vehicle type: base fare, per km, average speed km/h. */
private val RATES = mapOf(
    "bike" to Triple(30.0, 15.0, 30.0),
    "economy" to Triple(60.0, 30.0, 25.0),
    "cng" to Triple(40.0, 20.0, 22.0),
    "luxury" to Triple(100.0, 45.0, 25.0),
)

/** The app orders by display name ("Car"); quotes use the type. */
private val TYPE_OF_NAME = mapOf("bike" to "bike", "car" to "economy", "cng" to "cng", "premium" to "luxury")

/** Riders the server dispatches: name, phone, rating. */
private val RIDERS = listOf(Triple("Karim Uddin", "01710000001", 4.8), Triple("Rafiq Hasan", "01710000002", 4.6))

private val scheduler = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "ride-dispatch").apply { isDaemon = true } }

fun haversineKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
    return 6371.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
}

/** Whole-taka fare of a trip of km in the vehicle type. */
fun rideFare(type: String, km: Double): Double {
    val (base, perKm, _) = RATES[type] ?: RATES.getValue("economy")
    return round(base + perKm * km)
}

private fun point(v: Any?): Pair<Double, Double>? {
    val m = v as? Map<*, *> ?: return null
    return (m["lat"].asDouble() ?: return null) to (m["lng"].asDouble() ?: return null)
}

private fun round2(v: Double) = round(v * 100) / 100

fun registerRide(server: StandInServer, state: State) {
    server.post("locations/search") { r ->
        val q = r.body["query"].asText()?.lowercase() ?: return@post fail("Enter a place to search")
        val hits = PLACES.filter { (it[0] as String).lowercase().contains(q) || (it[1] as String).lowercase().contains(q) }
        ok(mapOf("query" to q, "results" to hits.mapIndexed { i, p ->
            mapOf("location_id" to "P$i", "address" to p[0], "area" to p[1], "city" to "Dhaka", "country" to "Bangladesh",
                "latitude" to p[2], "longitude" to p[3], "source" to "standin")
        }))
    }
    server.get("locations/saved") { json(200, mapOf("success" to true, "locations" to emptyList<Any?>())) }
    server.get("locations/reverse") { r ->
        val lat = r.q("lat")?.toDoubleOrNull() ?: return@get fail("lat and lng are required")
        val lng = r.q("lng")?.toDoubleOrNull() ?: return@get fail("lat and lng are required")
        val near = PLACES.minBy { haversineKm(lat, lng, it[2] as Double, it[3] as Double) }
        val address = if (haversineKm(lat, lng, near[2] as Double, near[3] as Double) < 1.0) "${near[0]}, Dhaka"
        else "%.4f, %.4f".format(lat, lng)
        ok(mapOf("address" to address))
    }
    server.post("maps/route") { r ->
        val (p, d) = (point(r.body["pickup"]) ?: return@post fail("pickup is required")) to
            (point(r.body["drop"]) ?: return@post fail("drop is required"))
        val km = haversineKm(p.first, p.second, d.first, d.second)
        ok(mapOf("distance_km" to round2(km), "duration_min" to round(km / 25.0 * 60),
            "points" to listOf(mapOf("lat" to p.first, "lng" to p.second), mapOf("lat" to d.first, "lng" to d.second))))
    }
    server.post("ride/quote") { r ->
        val type = r.body["vehicle_type"].asText() ?: "economy"
        if (type !in RATES) return@post fail("No $type rides here")
        val p = point(r.body["pickup"]); val d = point(r.body["drop"])
        val km = if (p != null && d != null) haversineKm(p.first, p.second, d.first, d.second) else r.body["distance_km"].asDouble() ?: 0.0
        val speed = RATES.getValue(type).third
        ok(mapOf("vehicle_type" to type, "distance_km" to round2(km), "fare_total" to rideFare(type, round2(km)),
            "eta_minutes" to (3 + round(km / speed * 60).toInt()), "surge_multiplier" to 1.0, "surge_label" to null))
    }
    // POST orders with serviceType "ride": priced here from the distance and the vehicle
    server.orderCreators["ride"] = { r ->
        val b = r.body
        val user = state.user(b["userId"].asInt()) ?: server.tokenUser(r)
        if (user == null) fail("Please log in again") else {
            val type = TYPE_OF_NAME[b["vehicleType"].asText()?.lowercase()] ?: "economy"
            val km = b["distance"].asDouble() ?: 0.0
            val number = state.nextOrderId.getAndIncrement()
            val now = isoTime()
            val order = Collections.synchronizedMap(linkedMapOf<String, Any?>(
                "id" to number, "order_id" to "RID$number", "user_id" to user.id, "status" to "searching_rider",
                "total_amount" to rideFare(type, round2(km)), "payment_method" to (b["paymentMethod"].asText() ?: "COD"),
                "payment_status" to "PENDING", "created_at" to now, "updated_at" to now,
                "pickup_address" to b["pickupAddress"].asText(), "delivery_address" to b["deliveryAddress"].asText(),
                "service_type" to "ride", "category" to "ride", "vehicle_type" to type, "distance_km" to km,
            ))
            state.orders.add(order)
            scheduler.schedule({ assignRider(server, state, order) }, state.rides.assignAfterMs, TimeUnit.MILLISECONDS)
            ok(LinkedHashMap(order), "Finding you a rider")
        }
    }
    server.post("ride/trips") { r ->
        val b = r.body
        val user = state.user(b["user_id"].asInt()) ?: server.tokenUser(r) ?: return@post fail("Please log in again")
        val p = point(b["pickup"]) ?: return@post fail("pickup is required")
        val d = point(b["drop"]) ?: return@post fail("drop is required")
        // The trip belongs to the user's latest ride order that has not ended.
        val order = state.orders.lastOrNull { it["user_id"] == user.id && it["service_type"] == "ride" && it["status"] != "completed" }
        val id = "TRIP" + (state.rides.trips.size + 1)
        val token = java.util.UUID.randomUUID().toString().replace("-", "").take(16)
        state.rides.trips[id] = Collections.synchronizedMap(linkedMapOf("id" to id, "user_id" to user.id, "order_id" to order?.get("order_id"),
            "vehicle_type" to (b["vehicle_type"].asText() ?: "economy"), "pickup" to p, "drop" to d, "status" to "created",
            "safety_share_token" to token))
        ok(mapOf("id" to id, "safety_share_token" to token, "safety_share_url" to "${server.baseUrl}/api/v1/ride/safety/$token"))
    }
    server.post("ride/trips/([^/]+)/status") { r ->
        val trip = state.rides.trips[r.group(1)] ?: return@post fail("Trip not found")
        trip["status"] = r.body["status"].asText() ?: return@post fail("status is required")
        ok(LinkedHashMap(trip))
    }
    server.get("orders/([^/]+)/rider/location") { r ->
        val o = state.order(r.group(1)) ?: return@get fail("Order not found")
        val pos = riderPosition(server, state, o) ?: return@get fail("No rider assigned yet")
        ok(mapOf("latitude" to pos.first, "longitude" to pos.second))
    }
    // Settled at the distance the rider has driven from pickup (at least 0.5 km); cash is collected at the drop.
    server.post("ride/trips/([^/]+)/settle") { r ->
        val trip = state.rides.trips[r.group(1)] ?: return@post fail("Trip not found")
        if (trip["status"] == "settled") return@post fail("This trip is already settled")
        val order = (trip["order_id"] as? String)?.let { state.order(it) } ?: return@post fail("No ride order for this trip")
        @Suppress("UNCHECKED_CAST") val p = trip["pickup"] as Pair<Double, Double>
        val end = riderPosition(server, state, order) ?: p
        val km = maxOf(0.5, round2(haversineKm(p.first, p.second, end.first, end.second)))
        val fare = rideFare(order["vehicle_type"] as String, km)
        trip.putAll(mapOf("status" to "settled", "final_fare" to fare, "actual_distance_km" to km, "reason" to r.body["reason"].asText()))
        synchronized(order) {
            order["status"] = "completed"; order["total_amount"] = fare; order["distance_km"] = km
            order["payment_status"] = "PAID"; order["updated_at"] = isoTime()
        }
        server.emitTo(order["user_id"] as Int, "order_status_update", mapOf("orderId" to order["order_id"], "status" to "completed"))
        ok(mapOf("final_fare" to fare, "actual_distance_km" to km), "Ride completed")
    }
}

/** Assigns the first free rider to a ride order that is still searching and tells the user's app. */
internal fun assignRider(server: StandInServer, state: State, order: MutableMap<String, Any?>) {
    if (order["status"] != "searching_rider") return
    val busy = state.orders.filter { it["status"] == "rider_assigned" }.map { it["rider_id"] }
    val (name, phone, rating) = RIDERS.firstOrNull { rd -> state.findByAccount(rd.second)?.id !in busy } ?: return
    val rider = state.findByAccount(phone) ?: state.user(state.addUser(phone, null, name, null))!!
    rider.userType = "rider"
    synchronized(order) {
        order.putAll(mapOf("status" to "rider_assigned", "rider_id" to rider.id.toString(), "rider_name" to name,
            "rider_phone" to phone, "rider_info" to mapOf("id" to rider.id.toString(), "name" to name, "phone" to phone, "rating" to rating),
            "assigned_at" to System.currentTimeMillis(), "updated_at" to isoTime()))
    }
    val event = mapOf("orderId" to order["order_id"], "status" to "rider_assigned", "riderName" to name,
        "riderId" to rider.id, "riderPhone" to phone, "riderRating" to rating, "vehicleType" to order["vehicle_type"])
    server.emitTo(order["user_id"] as Int, "order_status_update", event)
    server.emitTo(order["user_id"] as Int, "rider_assigned", event)
}

/** Where the order's rider is now: along the line from pickup to drop, reached after driveMs (then "arrived"). */
private fun riderPosition(server: StandInServer, state: State, order: MutableMap<String, Any?>): Pair<Double, Double>? {
    val at = order["assigned_at"] as? Long ?: return null
    val trip = state.rides.trips.values.lastOrNull { it["order_id"] == order["order_id"] } ?: return null
    @Suppress("UNCHECKED_CAST") val p = trip["pickup"] as Pair<Double, Double>
    @Suppress("UNCHECKED_CAST") val d = trip["drop"] as Pair<Double, Double>
    val f = ((System.currentTimeMillis() - at).toDouble() / state.rides.driveMs).coerceIn(0.0, 1.0)
    if (f >= 1.0 && order["status"] == "rider_assigned") {
        order["status"] = "arrived"
        server.emitTo(order["user_id"] as Int, "order_status_update", mapOf("orderId" to order["order_id"], "status" to "arrived"))
    }
    return (p.first + (d.first - p.first) * f) to (p.second + (d.second - p.second) * f)
}
