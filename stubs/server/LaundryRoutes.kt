// Stand-in for the app's backend: laundry (the catalogue the app fetches, orders priced here from it, a service
// man assigned to each order who moves it through its steps, every step emitted as laundry_order_status_update).
package com.velvirex.stub

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The pace of the simulated service men. */
class LaundryBook {
    /** How long after an order is placed a service man is assigned, and the time each later step takes. */
    @Volatile var assignAfterMs = 1_500L
    @Volatile var stepMs = 60_000L
}

private val BOOKS: MutableMap<State, LaundryBook> = Collections.synchronizedMap(WeakHashMap())
val State.laundry: LaundryBook get() = BOOKS.getOrPut(this) { LaundryBook() }

/** The server's catalogue: categories (id, name, icon), services (id, name, rate on the base price), items (id, name, category, base price). */
private val CATEGORIES = listOf(listOf("men", "Men", "👔"), listOf("women", "Women", "👗"), listOf("home", "Household", "🛏"))
private val SERVICES = listOf(listOf("dry_wash", "Dry wash", 1.0), listOf("stream_iron", "Steam iron", 0.5),
    listOf("only_iron", "Only iron", 0.35), listOf("wash_iron", "Wash & iron", 1.25))
private val ITEMS = listOf(listOf("shirt", "Shirt", "men", 40.0), listOf("trousers", "Trousers", "men", 60.0),
    listOf("saree", "Saree", "women", 120.0), listOf("kameez", "Salwar kameez", "women", 80.0),
    listOf("bedsheet", "Bed sheet", "home", 100.0))
private const val PICKUP_FEE = 30.0
private const val DELIVERY_FEE = 30.0

/** After assignment the order moves through these steps, one every stepMs. */
private val STEPS = listOf("collecting", "at_facility", "washing", "delivering", "completed")
private val SERVICE_MAN = Triple("Jamal Mia", "01710000011", 4.7)

private val scheduler = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "laundry-dispatch").apply { isDaemon = true } }

private fun price(itemId: String?, serviceId: String?): Double? {
    val item = ITEMS.firstOrNull { it[0] == itemId } ?: return null
    val rate = SERVICES.firstOrNull { it[0] == serviceId }?.get(2) as Double? ?: return null
    return item[3] as Double * rate
}

fun registerLaundry(server: StandInServer, state: State) {
    server.get("laundry/config") {
        ok(linkedMapOf(
            "enabled" to true,
            "settings" to mapOf("pickup_fee" to PICKUP_FEE, "delivery_fee" to DELIVERY_FEE, "currency" to "BDT"),
            "service_types" to SERVICES.map { mapOf("id" to it[0], "name" to it[1], "enabled" to true) },
            "categories" to CATEGORIES.map { mapOf("id" to it[0], "name" to it[1], "icon" to it[2], "enabled" to true) },
            "items" to ITEMS.map { i ->
                mapOf("id" to i[0], "name" to i[1], "category_id" to i[2], "base_price" to i[3], "enabled" to true,
                    "service_prices" to SERVICES.associate { s -> s[0] to price(i[0] as String, s[0] as String) })
            },
            "banners" to emptyList<Any?>(), "offers" to emptyList<Any?>(),
        ))
    }
    server.get("laundry/orders/([^/]+)") { r ->
        val o = state.order(r.group(1))?.takeIf { it["service_type"] == "laundry" } ?: return@get fail("Order not found")
        ok(LinkedHashMap(o))
    }
    // POST orders with serviceType "laundry" (the shop's route has checked the user): each line priced from the catalogue
    server.orderCreators["laundry"] = { r ->
        val b = r.body
        val user = (state.user(b["userId"].asInt()) ?: server.tokenUser(r))!!
        @Suppress("UNCHECKED_CAST")
        val items = (b["items"] as? List<Map<String, Any?>>).orEmpty()
        val lines = items.map {
            val each = price(it["item_id"].asText(), it["service_id"].asText())
            linkedMapOf("name" to it["name"], "quantity" to (it["quantity"].asInt() ?: 0), "price" to each,
                "item_id" to it["item_id"], "service_id" to it["service_id"])
        }
        when {
            lines.isEmpty() -> fail("Add some clothes first")
            lines.any { it["price"] == null || (it["quantity"] as Int) < 1 } -> fail("Invalid item")
            else -> placeLaundryOrder(server, state, user, lines, b["orderTotal"].asDouble(), b["paymentMethod"].asText(),
                b["pin"].asText(), b["pickupAddress"].asText(), b["deliveryAddress"].asText())
        }
    }
}

/** Stores a laundry order whose total must match its lines plus the fees, takes a wallet payment, and dispatches it. */
fun placeLaundryOrder(server: StandInServer, state: State, user: UserRecord, lines: List<Map<String, Any?>>, total: Double?,
                      method: String?, pin: String?, pickup: String?, delivery: String?): Res {
    val subtotal = lines.sumOf { (it["price"] as Double) * (it["quantity"] as Int) }
    val due = subtotal + PICKUP_FEE + DELIVERY_FEE
    if (total == null || kotlin.math.abs(total - due) > 0.005) return fail("Prices have changed; the total is now ৳${due.toInt()}")
    method ?: return fail("Choose a payment method")
    if (pickup.isNullOrBlank() || delivery.isNullOrBlank()) return fail("Set pickup and delivery addresses")
    val paid = method == "Wallet"
    if (paid) checkDebit(state, user, due, pin)?.let { return fail(it) }
    val number = state.nextOrderId.getAndIncrement()
    val orderId = "LND$number"
    if (paid) {
        synchronized(state) { user.balance -= due }
        state.record(user.id, "payment", "Laundry Payment", "Order #$orderId", -due, null)
    }
    val now = isoTime()
    val order = Collections.synchronizedMap(linkedMapOf<String, Any?>(
        "id" to number, "order_id" to orderId, "user_id" to user.id, "status" to "searching_rider",
        "total_amount" to due, "payment_method" to method, "payment_status" to if (paid) "PAID" else "PENDING",
        "created_at" to now, "updated_at" to now, "pickup_address" to pickup, "delivery_address" to delivery,
        "service_type" to "laundry", "category" to "laundry", "items" to lines, "subtotal" to subtotal,
        "delivery_fee" to PICKUP_FEE + DELIVERY_FEE, "total_items" to lines.sumOf { it["quantity"] as Int },
    ))
    state.orders.add(order)
    scheduler.schedule({ advance(server, state, order, -1) }, state.laundry.assignAfterMs, TimeUnit.MILLISECONDS)
    return ok(LinkedHashMap(order), "Order placed")
}

/** Step index -1 assigns the service man; later indexes move the order to STEPS[step]; each is emitted to the user. */
private fun advance(server: StandInServer, state: State, order: MutableMap<String, Any?>, step: Int) {
    val (name, phone, rating) = SERVICE_MAN
    synchronized(order) {
        if (step < 0) {
            val man = state.findByAccount(phone) ?: state.user(state.addUser(phone, null, name, null))!!
            man.userType = "rider"
            order.putAll(mapOf("status" to "rider_assigned", "rider_id" to man.id.toString(), "rider_name" to name, "rider_phone" to phone,
                "rider_info" to mapOf("id" to man.id.toString(), "name" to name, "phone" to phone, "rating" to rating)))
        } else {
            order["status"] = STEPS[step]
        }
        order["updated_at"] = isoTime()
    }
    server.emitTo(order["user_id"] as Int, "laundry_order_status_update", mapOf("orderId" to order["order_id"],
        "status" to order["status"], "assignedDriverName" to name, "assignedDriverPhone" to phone,
        "orderTotal" to order["total_amount"], "pickupAddress" to order["pickup_address"], "deliveryAddress" to order["delivery_address"]))
    if (step + 1 < STEPS.size) {
        scheduler.schedule({ advance(server, state, order, step + 1) }, state.laundry.stepMs, TimeUnit.MILLISECONDS)
    }
}
