// Stand-in for the app's backend: hotel booking, booking-core slots and travel tickets. Hotels, rooms, stations
// and trips are the server's own catalogue; availability, prices and seats are computed from the reservations
// and bookings stored here, and the user's app is told of each reservation's status.
package com.velvirex.stub

import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** The catalogue of hotels and trips, and what has been booked. */
class BookingBook {
    val destinations = listOf(
        mapOf("id" to "dhaka", "name" to "Dhaka", "nameBn" to "ঢাকা", "country" to "Bangladesh"),
        mapOf("id" to "sylhet", "name" to "Sylhet", "nameBn" to "সিলেট", "country" to "Bangladesh"),
    )
    val properties = listOf(
        mapOf("id" to "gulshan-grand", "destinationId" to "dhaka", "name" to "Gulshan Grand Hotel", "address" to "Road 45, Gulshan 2, Dhaka",
            "starRating" to 5, "reviewScore" to 9.0, "reviewCount" to 640, "propertyType" to "hotel",
            "facilities" to listOf("Free WiFi", "Pool", "Breakfast"), "featured" to true),
        mapOf("id" to "tea-valley", "destinationId" to "sylhet", "name" to "Tea Valley Resort", "address" to "Airport Road, Sylhet",
            "starRating" to 4, "reviewScore" to 8.7, "reviewCount" to 310, "propertyType" to "resort",
            "facilities" to listOf("Free WiFi", "Parking"), "featured" to true),
    )
    /** Room types per property: id, name, bed, guests per room, rooms the hotel has, nightly rate. */
    val roomTypes = listOf(
        mapOf("id" to "gg-double", "propertyId" to "gulshan-grand", "name" to "Superior Double", "bedType" to "Double", "maxGuests" to 2, "inventory" to 3, "nightlyRate" to 9000.0),
        mapOf("id" to "gg-suite", "propertyId" to "gulshan-grand", "name" to "Executive Suite", "bedType" to "King", "maxGuests" to 3, "inventory" to 1, "nightlyRate" to 16000.0),
        mapOf("id" to "tv-cottage", "propertyId" to "tea-valley", "name" to "Garden Cottage", "bedType" to "Twin", "maxGuests" to 2, "inventory" to 4, "nightlyRate" to 5500.0),
    )
    val stations = listOf(
        mapOf("id" to "st-dhaka", "name" to "Dhaka", "city" to "Dhaka", "terminal" to "Gabtoli Terminal", "transport" to "All", "lat" to 23.7805, "lng" to 90.3440),
        mapOf("id" to "st-sylhet", "name" to "Sylhet", "city" to "Sylhet", "terminal" to "Kadamtali Terminal", "transport" to "All", "lat" to 24.8870, "lng" to 91.8700),
        mapOf("id" to "st-khulna", "name" to "Khulna", "city" to "Khulna", "terminal" to "Sonadanga Terminal", "transport" to "All", "lat" to 22.8200, "lng" to 89.5500),
    )
    val trips = listOf(
        trip("tr-1", "Bus", "Padma Lines", "Dhaka", "Sylhet", "07:30", "13:30", 360, "AC", 950.0, 650.0, 30),
        trip("tr-2", "Bus", "Surma Travels", "Dhaka", "Sylhet", "23:00", "05:00", 360, "Non-AC", 600.0, 400.0, 40),
        trip("tr-3", "Train", "Kalni Express", "Dhaka", "Sylhet", "15:00", "21:40", 400, "AC", 780.0, 520.0, 50),
        trip("tr-4", "Bus", "Rupsha Paribahan", "Dhaka", "Khulna", "08:00", "14:00", 360, "AC", 900.0, 600.0, 36),
        trip("tr-5", "Launch", "Rupsha Queen", "Dhaka", "Khulna", "18:00", "08:00", 840, "Economy", 650.0, 400.0, 120),
    )
    val reservations = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    val slotReservations = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    val tickets = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    val nextId = AtomicInteger(1)

    private fun trip(id: String, transport: String, operator: String, from: String, to: String, depart: String, arrive: String,
                     minutes: Int, cls: String, adult: Double, child: Double, seats: Int) = Collections.synchronizedMap(linkedMapOf<String, Any?>(
        "id" to id, "transport" to transport, "operator" to operator, "from" to from, "to" to to, "departTime" to depart,
        "arriveTime" to arrive, "durationMin" to minutes, "travelClass" to cls, "adultFare" to adult, "childFare" to child, "seatsLeft" to seats))
}

private val BOOKS: MutableMap<State, BookingBook> = Collections.synchronizedMap(WeakHashMap())
val State.booking: BookingBook get() = BOOKS.getOrPut(this) { BookingBook() }

fun registerBooking(server: StandInServer, state: State) {
    val book = state.booking
    fun nights(r: Req, b: Map<String, Any?> = emptyMap()): Pair<String, Long>? = runCatching {
        val checkIn = (b["checkIn"] ?: r.q("checkIn")).asText()!!
        val n = ChronoUnit.DAYS.between(LocalDate.parse(checkIn), LocalDate.parse((b["checkOut"] ?: r.q("checkOut")).asText()!!))
        checkIn to n
    }.getOrNull()?.takeIf { it.second > 0 }
    /** Rooms of the type still free on every night of the stay. */
    fun freeRooms(type: Map<String, Any?>, checkIn: String, n: Long): Int {
        val days = (0 until n).map { LocalDate.parse(checkIn).plusDays(it) }
        val taken = days.maxOf { day ->
            book.reservations.filter {
                it["roomTypeId"] == type["id"] && it["status"] == "confirmed" &&
                    !day.isBefore(LocalDate.parse(it["checkIn"] as String)) && day.isBefore(LocalDate.parse(it["checkOut"] as String))
            }.sumOf { it["rooms"] as Int }
        }
        return (type["inventory"] as Int) - taken
    }
    fun propertyJson(p: Map<String, Any?>) = p + ("priceFrom" to book.roomTypes.filter { it["propertyId"] == p["id"] }.minOf { it["nightlyRate"] as Double })

    // ---- hotels
    server.get("booking/config") { _ ->
        ok(mapOf("enabled" to true, "banners" to emptyList<Any>(),
            "destinations" to book.destinations.map { d -> d + ("propertyCount" to book.properties.count { it["destinationId"] == d["id"] }) }))
    }
    server.get("booking/search") { r ->
        val (checkIn, n) = nights(r) ?: return@get fail("Choose valid dates")
        val guests = r.q("guests").asInt() ?: 1
        val rooms = r.q("rooms").asInt() ?: 1
        val found = book.properties.filter { p ->
            (r.q("destinationId") == null || p["destinationId"] == r.q("destinationId")) && book.roomTypes.any {
                it["propertyId"] == p["id"] && (it["maxGuests"] as Int) * rooms >= guests && freeRooms(it, checkIn, n) >= rooms
            }
        }.map(::propertyJson)
        val sorted = if (r.q("sort") == "price") found.sortedBy { it["priceFrom"] as Double } else found.sortedByDescending { it["reviewCount"] as Int }
        ok(mapOf("properties" to sorted, "checkIn" to checkIn, "checkOut" to r.q("checkOut")))
    }
    server.get("booking/properties/([^/]+)") { r ->
        ok(propertyJson(book.properties.firstOrNull { it["id"] == r.group(1) } ?: return@get fail("Hotel not found")))
    }
    server.get("booking/properties/([^/]+)/rooms") { r ->
        val (checkIn, n) = nights(r) ?: return@get fail("Choose valid dates")
        val guests = r.q("guests").asInt() ?: 1
        val rooms = r.q("rooms").asInt() ?: 1
        ok(mapOf("checkIn" to checkIn, "checkOut" to r.q("checkOut"), "rooms" to book.roomTypes.filter { it["propertyId"] == r.group(1) }.mapNotNull { t ->
            val free = freeRooms(t, checkIn, n)
            if (free < rooms || (t["maxGuests"] as Int) * rooms < guests) null
            else t - "inventory" + mapOf("availableRooms" to free, "nights" to n, "roomCount" to rooms, "totalPrice" to (t["nightlyRate"] as Double) * n * rooms)
        }))
    }
    server.post("booking/reservations") { r ->
        val b = r.body
        val user = state.user(b["userId"].asInt()) ?: server.tokenUser(r) ?: return@post fail("Please log in again")
        val type = book.roomTypes.firstOrNull { it["id"] == b["roomTypeId"] && it["propertyId"] == b["propertyId"] } ?: return@post fail("Room not found")
        val (checkIn, n) = nights(r, b) ?: return@post fail("Choose valid dates")
        val rooms = b["rooms"].asInt() ?: 1
        if (b["guestName"].asText() == null || b["guestPhone"].asText() == null) return@post fail("Guest name and phone are required")
        if ((type["maxGuests"] as Int) * rooms < (b["guests"].asInt() ?: 1)) return@post fail("Too many guests for ${type["name"]}")
        val total = (type["nightlyRate"] as Double) * n * rooms
        synchronized(book) {
            if (freeRooms(type, checkIn, n) < rooms) return@post fail("${type["name"]} is sold out for these dates")
            checkDebit(state, user, total, b["pin"].asText())?.let { return@post fail(it) }
            val id = "HTL${state.nextOrderId.getAndIncrement()}"
            synchronized(state) { user.balance -= total }
            state.record(user.id, "payment", "Hotel Booking", "Reservation #$id", -total, null)
            val now = isoTime()
            val reservation = Collections.synchronizedMap(linkedMapOf<String, Any?>(
                "id" to id, "orderId" to id, "userId" to user.id, "propertyId" to type["propertyId"], "roomTypeId" to type["id"],
                "checkIn" to checkIn, "checkOut" to b["checkOut"], "nights" to n, "rooms" to rooms, "guests" to b["guests"].asInt(),
                "guestName" to b["guestName"], "guestPhone" to b["guestPhone"], "guestEmail" to b["guestEmail"],
                "totalPrice" to total, "status" to "confirmed", "created_at" to now))
            book.reservations.add(reservation)
            state.orders.add(Collections.synchronizedMap(linkedMapOf<String, Any?>(
                "id" to id, "order_id" to id, "user_id" to user.id, "service_type" to "booking", "category" to "booking",
                "status" to "confirmed", "total_amount" to total, "payment_method" to "Wallet", "payment_status" to "PAID",
                "items" to listOf(mapOf("name" to type["name"], "quantity" to rooms, "price" to (type["nightlyRate"] as Double) * n)),
                "created_at" to now, "updated_at" to now)))
            server.emitTo(user.id, "booking_reservation_update", mapOf("reservationId" to id, "status" to "confirmed"))
            ok(LinkedHashMap(reservation), "Reservation confirmed")
        }
    }

    // ---- booking-core slots: a resource holds one reservation at a time
    fun overlapping(resourceId: Any?, start: Instant, end: Instant) = book.slotReservations.filter {
        it["resource_id"] == resourceId && it["status"] == "confirmed" &&
            Instant.parse(it["start"] as String) < end && start < Instant.parse(it["end"] as String)
    }
    server.get("booking-core/availability") { r ->
        val resourceId = r.q("resource_id") ?: return@get fail("resource_id is required")
        val from = r.q("from")?.let { runCatching { Instant.parse(it) }.getOrNull() } ?: Instant.now().truncatedTo(ChronoUnit.HOURS)
        val to = r.q("to")?.let { runCatching { Instant.parse(it) }.getOrNull() } ?: from.plus(12, ChronoUnit.HOURS)
        val slots = generateSequence(from) { it.plus(1, ChronoUnit.HOURS) }.takeWhile { it < to }
            .filter { overlapping(resourceId, it, it.plus(1, ChronoUnit.HOURS)).isEmpty() }
            .map { mapOf("start" to it.toString(), "end" to it.plus(1, ChronoUnit.HOURS).toString()) }.toList()
        ok(mapOf("resource_id" to resourceId, "slots" to slots, "available" to slots.size))
    }
    server.post("booking-core/reservations") { r ->
        val user = server.tokenUser(r) ?: return@post fail("Please log in again")
        val b = r.body
        val resourceId = b["resource_id"].asText() ?: return@post fail("resource_id is required")
        val start = runCatching { Instant.parse(b["start"].asText()) }.getOrNull() ?: return@post fail("Invalid start")
        val end = runCatching { Instant.parse(b["end"].asText()) }.getOrNull()?.takeIf { it > start } ?: return@post fail("Invalid end")
        synchronized(book) {
            if (overlapping(resourceId, start, end).isNotEmpty()) return@post fail("That time is already reserved")
            val reservation = Collections.synchronizedMap(linkedMapOf<String, Any?>(
                "id" to "BC${book.nextId.getAndIncrement()}", "user_id" to user.id, "resource_id" to resourceId,
                "resource_type" to b["resource_type"], "start" to start.toString(), "end" to end.toString(),
                "meta" to b["meta"], "status" to "confirmed", "created_at" to isoTime()))
            book.slotReservations.add(reservation)
            server.emitTo(user.id, "booking_reservation_update", mapOf("reservationId" to reservation["id"], "status" to "confirmed"))
            ok(LinkedHashMap(reservation), "Reserved")
        }
    }
    server.post("booking-core/reservations/([^/]+)/cancel") { r ->
        val user = server.tokenUser(r) ?: return@post fail("Please log in again")
        val reservation = book.slotReservations.firstOrNull { it["id"] == r.group(1) && it["user_id"] == user.id } ?: return@post fail("Reservation not found")
        reservation["status"] = "cancelled"
        server.emitTo(user.id, "booking_reservation_update", mapOf("reservationId" to reservation["id"], "status" to "cancelled"))
        ok(LinkedHashMap(reservation), "Reservation cancelled")
    }

    // ---- travel tickets
    fun matches(a: Any?, b: String?) = b.isNullOrBlank() || (a as String).equals(b, true)
    server.get("tickets/travel/stations") { r ->
        val q = r.q("q")?.lowercase()
        ok(book.stations.filter { q == null || (it["name"] as String).lowercase().contains(q) || (it["terminal"] as String).lowercase().contains(q) })
    }
    server.get("tickets/travel/stations/nearest") { r ->
        val lat = r.q("lat")?.toDoubleOrNull() ?: return@get fail("lat and lng are required")
        val lng = r.q("lng")?.toDoubleOrNull() ?: return@get fail("lat and lng are required")
        ok(book.stations.minBy { Math.pow(it["lat"] as Double - lat, 2.0) + Math.pow(it["lng"] as Double - lng, 2.0) })
    }
    server.get("tickets/travel/popular") { r ->
        ok(book.trips.filter { matches(it["transport"], r.q("transport")) }.groupBy { it["from"] to it["to"] }
            .map { (route, trips) -> mapOf("from" to route.first, "to" to route.second, "fromPrice" to trips.minOf { it["adultFare"] as Double }, "transport" to r.q("transport")) })
    }
    server.get("tickets/travel/search") { r ->
        val adults = r.q("adults").asInt() ?: 1
        val children = r.q("children").asInt() ?: 0
        val found = book.trips.filter {
            matches(it["transport"], r.q("transport")) && matches(it["from"], r.q("from")) && matches(it["to"], r.q("to")) &&
                (it["seatsLeft"] as Int) >= adults + children
        }
        ok(found.filter { matches(it["travelClass"], r.q("class")) }.ifEmpty { found }.map {
            LinkedHashMap(it) + mapOf("adults" to adults, "children" to children,
                "totalFare" to (it["adultFare"] as Double) * adults + (it["childFare"] as Double) * children)
        })
    }
    server.post("tickets/travel/confirm") { r ->
        val user = server.tokenUser(r) ?: return@post fail("Please log in again")
        val b = r.body
        val trip = book.trips.firstOrNull { it["id"] == b["trip_id"] } ?: return@post fail("Trip not found")
        val adults = b["adults"].asInt() ?: 1
        val children = b["children"].asInt() ?: 0
        val fare = (trip["adultFare"] as Double) * adults + (trip["childFare"] as Double) * children
        if (adults < 1 || children < 0) return@post fail("Invalid passengers")
        if (b["amount"].asDouble() != fare) return@post fail("The fare has changed")
        if (b["payment_method"] != "Wallet") return@post fail("Pay for tickets from the wallet")
        synchronized(book) {
            if ((trip["seatsLeft"] as Int) < adults + children) return@post fail("Only ${trip["seatsLeft"]} seats left")
            if (fare > user.balance) return@post fail("Insufficient balance")
            val pnr = "PNR${100000 + book.nextId.getAndIncrement()}"
            trip["seatsLeft"] = (trip["seatsLeft"] as Int) - adults - children
            synchronized(state) { user.balance -= fare }
            state.record(user.id, "payment", "${trip["transport"]} Ticket", "PNR $pnr", -fare, null)
            val ticket = Collections.synchronizedMap(linkedMapOf<String, Any?>(
                "id" to pnr, "pnr" to pnr, "user_id" to user.id, "trip_id" to trip["id"], "from" to trip["from"], "to" to trip["to"],
                "transport" to trip["transport"], "journey_date" to b["journey_date"], "return_date" to b["return_date"],
                "class" to trip["travelClass"], "adults" to adults, "children" to children, "amount" to fare,
                "payment_ref" to b["payment_ref"], "status" to "confirmed", "created_at" to isoTime()))
            book.tickets.add(ticket)
            ok(LinkedHashMap(ticket), "Ticket confirmed")
        }
    }
}
