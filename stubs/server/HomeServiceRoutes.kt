// Stand-in for the app's backend: home services. The cleaner catalogue (categories, services and their tiers,
// banners, visit fee and minimum order) is the server's own; a cleaner order is priced from it, a technician
// order (the app keeps the technician price list) from its lines. A worker is then assigned and the app told.
package com.velvirex.stub

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The cleaner catalogue as GET cleaner/config serves it, and the pace of the simulated workers. */
class HomeServiceBook {
    val settings = linkedMapOf<String, Any?>("min_order_amount" to 200.0, "visit_fee" to 50.0, "currency" to "BDT")
    val categories = listOf(
        mapOf("id" to "cleaning", "title" to "Home Cleaning", "icon" to "cleaning", "sort_order" to 1),
        mapOf("id" to "appliances", "title" to "Appliance Cleaning", "icon" to "appliances", "sort_order" to 2),
    )
    val services = listOf(
        mapOf("id" to "deep_clean", "category_id" to "cleaning", "name" to "Deep Home Cleaning", "short_description" to "Every room, floor to ceiling",
            "image" to "cleaning", "rating" to 4.8, "review_count" to 212, "sort_order" to 1, "tiers" to listOf(
                mapOf("id" to "small", "label" to "1-2 rooms", "price" to 1499.0), mapOf("id" to "large", "label" to "3-4 rooms", "price" to 2499.0))),
        mapOf("id" to "kitchen_clean", "category_id" to "cleaning", "name" to "Kitchen Cleaning", "short_description" to "Stove, sink and cabinets",
            "image" to "cleaning", "price" to 899.0, "rating" to 4.6, "review_count" to 97, "sort_order" to 2),
        mapOf("id" to "sofa_clean", "category_id" to "appliances", "name" to "Sofa Shampoo", "short_description" to "Per 5-seat set",
            "image" to "appliances", "price" to 1200.0, "rating" to 4.5, "review_count" to 41, "sort_order" to 1),
    )
    val banners = listOf(mapOf("id" to "deep_week", "title" to "Deep Cleaning Week", "subtitle" to "Book a deep clean today",
        "discount_label" to "New", "category_id" to "cleaning", "service_id" to "deep_clean", "image" to "cleaning"))
    /** How long after an order is placed its worker is assigned. */
    @Volatile var assignAfterMs = 1_500L

    /** Name the app shows for each bookable line ("Service" or "Service (Tier)") -> its price. */
    @Suppress("UNCHECKED_CAST")
    fun prices(): Map<String, Double> = services.flatMap { s ->
        val tiers = s["tiers"] as List<Map<String, Any?>>?
        tiers?.map { "${s["name"]} (${it["label"]})" to it["price"] as Double } ?: listOf(s["name"] as String to s["price"] as Double)
    }.toMap()
}

private val BOOKS: MutableMap<State, HomeServiceBook> = Collections.synchronizedMap(WeakHashMap())
val State.homeServices: HomeServiceBook get() = BOOKS.getOrPut(this) { HomeServiceBook() }

/** Workers the server dispatches per kind: name, phone. */
private val WORKERS = mapOf(
    "cleaner" to listOf("Rina Akter" to "01720000001", "Shapla Begum" to "01720000002"),
    "technician" to listOf("Jamal Hossain" to "01730000001", "Sohel Rana" to "01730000002"),
)

private val scheduler = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "home-service-dispatch").apply { isDaemon = true } }

fun registerHomeService(server: StandInServer, state: State) {
    val book = state.homeServices
    server.get("cleaner/config") {
        ok(mapOf("enabled" to true, "settings" to book.settings, "categories" to book.categories, "services" to book.services, "banners" to book.banners))
    }
    for (kind in WORKERS.keys) server.orderCreators[kind] = { r ->
        val b = r.body
        val user = (state.user(b["userId"].asInt()) ?: server.tokenUser(r))!!
        @Suppress("UNCHECKED_CAST")
        val items = (b["items"] as? List<Map<String, Any?>>).orEmpty()
        val prices = book.prices()
        val lines = items.map {
            val name = it["name"].asText()
            linkedMapOf("name" to name, "quantity" to it["quantity"].asInt(),
                "price" to if (kind == "cleaner") prices[name] else it["price"].asDouble())
        }
        val address = b["deliveryAddress"].asText()
        when {
            lines.isEmpty() -> fail("Please select a service first.")
            lines.any { it["price"] == null } -> fail("${lines.first { it["price"] == null }["name"]} is no longer offered")
            address == null -> fail("Please set the service address.")
            else -> {
                val subtotal = lines.sumOf { (it["quantity"] as Int? ?: 0) * it["price"] as Double }
                val total = if (kind == "cleaner") subtotal + (book.settings["visit_fee"] as Double) else b["orderTotal"].asDouble()
                linePricedOrder(state, user, kind, if (kind == "cleaner") "CLN" else "TEC", lines, total, b["paymentMethod"].asText(),
                    b["pin"].asText(), linkedMapOf("delivery_address" to address, "delivery_location" to b["dropOffData"],
                        "customer_name" to b["userName"].asText(), "customer_phone" to b["userPhone"].asText())) { placed ->
                    @Suppress("UNCHECKED_CAST") val order = placed as MutableMap<String, Any?>
                    order["status"] = "searching"
                    scheduler.schedule({ assignWorker(server, state, kind, order) }, book.assignAfterMs, TimeUnit.MILLISECONDS)
                    ok(LinkedHashMap(order), "Finding you a $kind")
                }
            }
        }
    }
}

/** Assigns the first worker of the kind without a live job and tells the user's app. */
private fun assignWorker(server: StandInServer, state: State, kind: String, order: MutableMap<String, Any?>) {
    if (order["status"] != "searching") return
    val busy = state.orders.filter { it["status"] == "rider_assigned" }.map { it["rider_phone"] }
    val (name, phone) = WORKERS.getValue(kind).firstOrNull { it.second !in busy } ?: return
    val worker = state.findByAccount(phone) ?: state.user(state.addUser(phone, null, name, null))!!
    synchronized(order) {
        order.putAll(mapOf("status" to "rider_assigned", "rider_id" to worker.id.toString(), "rider_name" to name,
            "rider_phone" to phone, "rider_info" to mapOf("id" to worker.id.toString(), "name" to name, "phone" to phone),
            "updated_at" to isoTime()))
    }
    server.emitTo(order["user_id"] as Int, "order_status_update",
        mapOf("orderId" to order["order_id"], "status" to "rider_assigned", "riderId" to worker.id, "riderName" to name, "riderPhone" to phone))
}
