// Stand-in for the app's backend: branding kits (the packs the server owns, orders placed through POST orders with the
// brief and a wallet payment, the user's orders and their status).
package com.velvirex.stub

import java.util.Collections

/** The server's packs: id, name, short description, deliverables, price. */
private val PACKS = listOf(
    listOf("starter", "Starter Kit", "Logo and business card", "Logo, Business card", 1500.0),
    listOf("pro", "Pro Kit", "Full identity for a growing shop", "Logo, Business card, Letterhead, Social kit", 4500.0),
)

private fun pack(p: List<Any>) = linkedMapOf("id" to p[0], "name" to p[1], "shortDescription" to p[2], "description" to p[2],
    "deliverables" to p[3], "revisionLimit" to 2, "price" to p[4], "enabled" to true)

/** models BrandOrder of a stored branding order. */
private fun brandOrder(o: Map<String, Any?>): Map<String, Any?> {
    val amount = o["total_amount"] as Double
    return linkedMapOf("id" to o["order_id"], "orderId" to o["order_id"], "orderNumber" to "#${o["order_id"]}",
        "userId" to o["user_id"].toString(), "packId" to o["pack_id"], "packName" to o["pack_name"], "status" to o["status"],
        "brief" to o["brief"], "amount" to amount, "priceLabel" to "৳${amount.toInt()}", "totalCostCents" to (amount * 100).toLong(),
        "createdAt" to o["created_at"])
}

fun registerBranding(server: StandInServer, state: State) {
    server.get("branding-kits/packs") { ok(PACKS.map(::pack)) }
    server.get("branding-kits/packs/([^/]+)") { r -> ok(pack(PACKS.firstOrNull { it[0] == r.group(1) } ?: return@get fail("Pack not found"))) }
    fun orders(userId: Int?) = state.orders.filter { it["user_id"] == userId && it["service_type"] == "branding" }
    server.get("branding-kits/orders") { r -> ok(orders(r.q("userId").asInt()).reversed().map(::brandOrder)) }
    server.get("branding-kits/orders/([^/]+)") { r ->
        ok(brandOrder(orders(r.q("userId").asInt()).firstOrNull { it["order_id"] == r.group(1) } ?: return@get fail("Order not found")))
    }
    // POST orders with serviceType "branding": the pack priced here, the brief's business name and niche required, paid from the wallet
    server.orderCreators["branding"] = { r ->
        val b = r.body
        val user = (state.user(b["userId"].asInt()) ?: server.tokenUser(r))!!
        val p = PACKS.firstOrNull { it[0] == b["packId"].asText() }
        val price = p?.get(4) as Double?
        @Suppress("UNCHECKED_CAST")
        val brief = (b["brief"] as? Map<String, Any?>).orEmpty()
        when {
            p == null || price == null -> fail("Pack not found")
            brief["businessName"].asText() == null || brief["niche"].asText() == null -> fail("Add business name and niche")
            b["orderTotal"].asDouble() != price -> fail("The price is now ৳${price.toInt()}")
            b["paymentMethod"].asText() != "Wallet" -> fail("Branding kits are paid from the wallet")
            else -> checkDebit(state, user, price, b["pin"].asText())?.let { fail(it) } ?: run {
                val number = state.nextOrderId.getAndIncrement()
                val orderId = "BRD$number"
                synchronized(state) { user.balance -= price }
                state.record(user.id, "payment", "Branding Payment", "Order #$orderId", -price, null)
                val now = isoTime()
                val order = Collections.synchronizedMap(linkedMapOf<String, Any?>(
                    "id" to number, "order_id" to orderId, "user_id" to user.id, "status" to "paid", "total_amount" to price,
                    "payment_method" to "Wallet", "payment_status" to "PAID", "created_at" to now, "updated_at" to now,
                    "service_type" to "branding", "category" to "branding", "pack_id" to p[0], "pack_name" to p[1], "brief" to brief,
                    "items" to listOf(mapOf("name" to p[1], "quantity" to 1, "price" to price)),
                ))
                state.orders.add(order)
                ok(LinkedHashMap(order), "Order placed")
            }
        }
    }
}
