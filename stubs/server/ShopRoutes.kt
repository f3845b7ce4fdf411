// Stand-in for the app's backend: the shop (config, categories, stores, products, checkout quote) and orders
// (created with prices computed here from the catalogue; other services' orders go to their area's handler; a wallet payment needs the PIN and debits the balance),
// and the boost of a seller's own product.
package com.velvirex.stub

import java.time.Instant

fun registerShop(server: StandInServer, state: State) {
    server.get("shop/config") { ok(synchronized(state.shopConfig) { LinkedHashMap(state.shopConfig) }) }
    server.get("shop/banners") { ok(emptyList<Any?>()) }
    server.get("shop/categories") {
        ok(state.shopCategories.filter { it["is_active"] == true }.sortedBy { it["sort_order"].asInt() ?: 0 })
    }
    server.get("shop/stores") {
        ok(state.shopStores.map { s -> s + ("product_count" to state.shopProducts.count { it["shop_id"] == s["id"] }) })
    }
    server.get("shop/products") { r ->
        val category = r.q("category")?.takeIf { it.isNotBlank() && !it.equals("All", ignoreCase = true) }
        val shopId = r.q("shop_id")?.takeIf { it.isNotBlank() }
        val q = r.q("q")?.trim()?.takeIf { it.isNotEmpty() }
        ok(state.shopProducts.filter { p ->
            (category == null || (p["category"] as String).equals(category, ignoreCase = true)) &&
                (shopId == null || p["shop_id"] == shopId) &&
                (q == null || (p["name"] as String).contains(q, ignoreCase = true))
        }.map { synchronized(it) { LinkedHashMap(it) } })
    }
    server.get("shop/products/([^/]+)") { r ->
        val p = state.shopProducts.firstOrNull { it["id"] == r.group(1) } ?: return@get fail("Product not found")
        ok(synchronized(p) { LinkedHashMap(p) })
    }
    server.post("shop/checkout/quote") { r ->
        @Suppress("UNCHECKED_CAST")
        val items = (r.body["items"] as? List<Map<String, Any?>>).orEmpty()
        if (items.isEmpty()) return@post fail("Your cart is empty")
        if (r.body["promo_code"].asText() != null) return@post fail("Invalid promo code")
        val subtotal = items.sumOf { (it["price"].asDouble() ?: 0.0) * (it["quantity"].asInt() ?: 0) }
        val fee = state.shopDeliveryFee(subtotal)
        val minOrder = state.shopConfig["min_order_amount"].asDouble() ?: 0.0
        ok(linkedMapOf(
            "subtotal" to subtotal, "delivery_fee" to fee, "discount" to 0.0, "total" to subtotal + fee,
            "min_order" to minOrder, "min_order_met" to (subtotal >= minOrder),
            "free_shipping_threshold" to state.shopConfig["free_shipping_threshold"].asDouble(),
        ))
    }
    server.get("shop/orders/([^/]+)/timeline") { r ->
        val o = state.order(r.group(1))?.takeIf { it["service_type"] == "shop" } ?: return@get fail("Order not found")
        val reached = SHOP_STEPS.indexOfFirst { it.first == o["status"] }.coerceAtLeast(0)
        ok(linkedMapOf(
            "timeline" to SHOP_STEPS.mapIndexed { i, (key, label) ->
                linkedMapOf("key" to key, "label" to label, "done" to (i <= reached), "current" to (i == reached),
                    "at" to (if (i == 0) o["created_at"] else if (i == reached) o["updated_at"] else null))
            },
            "shop_status" to o["status"],
            "return_eligible" to (o["status"] == "delivered" && Instant.now().isBefore(returnDeadline(o))),
            "return_deadline" to (if (o["status"] == "delivered") returnDeadline(o).toString() else null),
            "return_window_days" to RETURN_WINDOW_DAYS,
        ))
    }
    // A delivered order takes a return request within its window; the order then waits for the return
    server.post("shop/orders/([^/]+)/return") { r ->
        val user = state.user(r.body["userId"].asInt()) ?: server.tokenUser(r) ?: return@post fail("Please log in again")
        val o = state.order(r.group(1))?.takeIf { it["service_type"] == "shop" && it["user_id"] == user.id } ?: return@post fail("Order not found")
        if (o["status"] != "delivered" || !Instant.now().isBefore(returnDeadline(o))) return@post fail("This order can no longer be returned")
        val reason = r.body["reason"].asText()?.trim()?.takeIf { it.length >= 5 } ?: return@post fail("Tell us why you return it")
        o["status"] = "return_requested"
        o["return_reason"] = reason
        o["updated_at"] = isoTime()
        ok(mapOf("order_id" to o["order_id"], "status" to o["status"]), "Return request submitted")
    }

    // ---- promoting one's own product: a seller with enough followers pays the boost from the wallet
    fun followerCount(uid: Int) = SOCIAL.follows.count { it.endsWith(":$uid") }
    server.get("monetization/status") { r ->
        val user = state.user(r.q("userId")?.toIntOrNull()) ?: return@get fail("User not found")
        val followers = followerCount(user.id)
        val reasons = if (followers < MIN_BOOST_FOLLOWERS) listOf("At least $MIN_BOOST_FOLLOWERS followers are needed") else emptyList()
        ok(linkedMapOf("eligible" to reasons.isEmpty(), "enabled" to true, "followers" to followers,
            "minFollowers" to MIN_BOOST_FOLLOWERS, "boostCost" to BOOST_COST, "message" to reasons.firstOrNull().orEmpty(),
            "reasons" to reasons))
    }
    server.post("products/([^/]+)/boost") { r ->
        val user = state.user(r.body["userId"].asInt()) ?: return@post fail("Please log in again")
        val p = state.shopProducts.firstOrNull { it["id"] == r.group(1) && it["owner_user_id"] == user.id }
            ?: return@post fail("Product not found")
        if (followerCount(user.id) < MIN_BOOST_FOLLOWERS) return@post fail("At least $MIN_BOOST_FOLLOWERS followers are needed")
        synchronized(state) {
            if (user.balance < BOOST_COST) return@post fail("Top up your wallet to promote")
            user.balance -= BOOST_COST
        }
        state.record(user.id, "payment", "Product boost", p["name"] as String, -BOOST_COST, null)
        p["boosted_until"] = isoTime(Instant.now().plusSeconds(24 * 3600))
        ok(mapOf("product_id" to p["id"], "boosted_until" to p["boosted_until"]), "Product promoted for 24 hours")
    }

    // ---- orders (the shared checkout posts here; models.CreateOrderRequest has camelCase keys)
    server.post("orders") { r ->
        val b = r.body
        val user = state.user(b["userId"].asInt()) ?: server.tokenUser(r) ?: return@post fail("Please log in again")
        server.orderCreators[b["serviceType"].asText()?.lowercase()]?.let { return@post it(r) }
        if (b["serviceType"].asText()?.lowercase() != "shop") return@post fail("This service does not take orders yet")
        @Suppress("UNCHECKED_CAST")
        val items = (b["items"] as? List<Map<String, Any?>>).orEmpty()
        if (items.isEmpty()) return@post fail("Your cart is empty")
        // Each line is priced from the catalogue, not from the price the app sent.
        val lines = items.map { item ->
            val p = state.shopProducts.firstOrNull { it["id"] == item["product_id"].asText() }
                ?: return@post fail("${item["name"].asText() ?: "A product"} is no longer sold")
            val qty = item["quantity"].asInt() ?: 0
            if (qty < 1) return@post fail("Invalid quantity")
            if (qty > (p["stock_quantity"].asInt() ?: 0)) return@post fail("Only ${p["stock_quantity"]} ${p["name"]} left in stock")
            p to qty
        }
        val subtotal = lines.sumOf { (p, qty) -> p["price"].asDouble()!! * qty }
        val discount = minOf(state.shopConfig["cart_discount"].asDouble() ?: 0.0, subtotal)
        val fee = state.shopDeliveryFee(subtotal)
        val total = subtotal - discount + fee
        val sent = b["orderTotal"].asDouble()
        if (sent == null || kotlin.math.abs(sent - total) > 0.005) return@post fail("Prices have changed; the total is now ৳${money(total)}")
        val method = b["paymentMethod"].asText() ?: return@post fail("Choose a payment method")
        val number = state.nextOrderId.getAndIncrement()
        val orderId = "SHP$number"
        val paid = method == "Wallet"
        if (paid) {
            checkDebit(state, user, total, b["pin"].asText())?.let { return@post fail(it) }
            synchronized(state) { user.balance -= total }
            state.record(user.id, "payment", "Shop Payment", "Order #$orderId", -total, null)
        }
        lines.forEach { (p, qty) -> synchronized(p) { p["stock_quantity"] = (p["stock_quantity"].asInt() ?: 0) - qty } }
        val now = isoTime()
        val order = java.util.Collections.synchronizedMap(linkedMapOf<String, Any?>(
            "id" to number,
            "order_id" to orderId,
            "user_id" to user.id,
            "status" to "pending",
            "total_amount" to total,
            "payment_method" to method,
            "payment_status" to if (paid) "PAID" else "PENDING",
            "created_at" to now,
            "updated_at" to now,
            "pickup_address" to lines.map { it.first["shop_name"] }.distinct().joinToString(", "),
            "delivery_address" to b["deliveryAddress"].asText(),
            "service_type" to "shop",
            "category" to "shop",
            "items" to lines.map { (p, qty) -> linkedMapOf("name" to p["name"], "quantity" to qty, "price" to p["price"], "product_id" to p["id"]) },
            "delivery_fee" to fee,
            "discount" to discount,
            "subtotal" to subtotal,
            "total_items" to lines.sumOf { it.second },
        ))
        state.orders.add(order)
        state.notify(user.id, "order", "Order placed", "Your order #$orderId of ৳${money(total)} is placed", number,
            """{"route":"shop_order/$orderId"}""")
        ok(LinkedHashMap(order), "Order placed")
    }
    server.get("orders/user/(\\d+)") { r ->
        if (state.user(r.group(1).toInt()) == null) return@get fail("User not found")
        ok(state.orders.filter { it["user_id"] == r.group(1).toInt() }.reversed().map { LinkedHashMap(it) })
    }
    // models.TimelineEvent: the steps the order has reached, the last one active
    server.get("orders/([^/]+)/timeline") { r ->
        val o = state.order(r.group(1)) ?: return@get fail("Order not found")
        val reached = SHOP_STEPS.indexOfFirst { it.first == o["status"] }.coerceAtLeast(0)
        ok(SHOP_STEPS.take(reached + 1).mapIndexed { i, (key, label) ->
            linkedMapOf("id" to i + 1, "event_type" to key, "description" to label,
                "timestamp" to (if (i == 0) o["created_at"] else o["updated_at"]), "location" to o["pickup_address"])
        })
    }
    server.get("orders/([^/]+)") { r ->
        ok(LinkedHashMap(state.order(r.group(1)) ?: return@get fail("Order not found")))
    }
}

/** The shop's order steps, in order: (status, label). */
private val SHOP_STEPS = listOf(
    "pending" to "Order placed", "confirmed" to "Confirmed by the seller", "shipped" to "Shipped", "delivered" to "Delivered",
)

private const val RETURN_WINDOW_DAYS = 7L
internal const val MIN_BOOST_FOLLOWERS = 1
internal const val BOOST_COST = 50.0

/** The last moment a delivered order can be returned: the window from its delivery (its last update). */
private fun returnDeadline(o: Map<String, Any?>): Instant = Instant.parse(o["updated_at"] as String).plus(java.time.Duration.ofDays(RETURN_WINDOW_DAYS))

/** An order by its order id ("SHP5001", with or without '#') or numeric id. */
fun State.order(id: String): MutableMap<String, Any?>? {
    val key = id.trim().removePrefix("#")
    return orders.firstOrNull { it["order_id"] == key || it["id"].toString() == key }
}

/** Delivery is free from the free-shipping threshold on, else the default fee. */
private fun State.shopDeliveryFee(subtotal: Double): Double {
    val threshold = shopConfig["free_shipping_threshold"].asDouble()
    return if (threshold != null && subtotal >= threshold) 0.0 else shopConfig["default_delivery_fee"].asDouble() ?: 0.0
}

private fun money(v: Double) = if (v % 1.0 == 0.0) v.toLong().toString() else "%.2f".format(v)
