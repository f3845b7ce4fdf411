// Stand-in for the app's backend: food, grocery and water orders. The app keeps its own restaurants, menus,
// shelves and water catalogue, so an order is priced from the lines it sends; food and grocery are paid from the
// wallet (these checkouts ask no PIN), water through the shared checkout (POST orders) with the method chosen there.
package com.velvirex.stub


fun registerFood(server: StandInServer, state: State) {
    server.post("food/orders") { r -> placeOrder(server, state, r, "food", "FD", "itemId") }
    server.post("grocery/orders") { r -> placeOrder(server, state, r, "grocery", "GR", "productId") }
    // POST orders with serviceType "water" (the shop's route has checked the user)
    server.orderCreators["water"] = { r ->
        val b = r.body
        val user = (state.user(b["userId"].asInt()) ?: server.tokenUser(r))!!
        @Suppress("UNCHECKED_CAST")
        val items = (b["items"] as? List<Map<String, Any?>>).orEmpty()
        if (items.isEmpty()) fail("Your cart is empty")
        else linePricedOrder(state, user, "water", "WTR",
            items.map { linkedMapOf("name" to it["name"], "quantity" to it["quantity"].asInt(), "price" to it["price"].asDouble()) },
            b["orderTotal"].asDouble(), b["paymentMethod"].asText(), b["pin"].asText(),
            @Suppress("UNCHECKED_CAST")
            linkedMapOf("pickup_address" to (b["pickupData"] as? Map<String, Any?>)?.get("address"),
                "delivery_address" to b["deliveryAddress"].asText()),
        ) { order -> ok(LinkedHashMap(order), "Order placed") }
    }
}

private fun placeOrder(server: StandInServer, state: State, r: Req, service: String, prefix: String, idKey: String): Res {
    val b = r.body
    val user = state.user(b["userId"].asInt()) ?: server.tokenUser(r) ?: return fail("Please log in again")
    @Suppress("UNCHECKED_CAST")
    val items = (b["items"] as? List<Map<String, Any?>>).orEmpty()
    if (items.isEmpty()) return fail("Your cart is empty")
    val address = b["deliveryAddress"].asText() ?: return fail("Enter delivery address")
    return linePricedOrder(state, user, service, prefix,
        items.map { linkedMapOf("name" to it["name"], "quantity" to it["qty"].asInt(), "price" to it["price"].asDouble(), "product_id" to it[idKey]) },
        b["totalAmount"].asDouble(), "Wallet", user.pin,
        linkedMapOf("restaurant_id" to b["restaurantId"].asText(), "delivery_address" to address),
    ) { order -> ok(mapOf("orderId" to order["order_id"], "id" to order["id"]), "Order placed") }
}

/**
 * Stores an order priced from its lines (name, quantity, price, …): the total may not be below their sum, and
 * the rest is the delivery fee. A wallet payment is checked against [pin] and the limits and debited; any other
 * method leaves the order unpaid. [reply] answers with the stored order.
 */
internal fun linePricedOrder(
    state: State, user: UserRecord, service: String, prefix: String, lines: List<Map<String, Any?>>,
    total: Double?, method: String?, pin: String?, extra: Map<String, Any?>, reply: (Map<String, Any?>) -> Res,
): Res {
    if (lines.any { (it["quantity"] as Int? ?: 0) < 1 || (it["price"] as Double? ?: -1.0) < 0 }) return fail("Invalid item")
    val subtotal = lines.sumOf { (it["quantity"] as Int) * (it["price"] as Double) }
    total ?: return fail("Total is required")
    if (total < subtotal) return fail("Total is below the items' price")
    method ?: return fail("Choose a payment method")
    val paid = method == "Wallet"
    if (paid) checkDebit(state, user, total, pin)?.let { return fail(it) }
    val number = state.nextOrderId.getAndIncrement()
    val orderId = "$prefix$number"
    if (paid) {
        synchronized(state) { user.balance -= total }
        state.record(user.id, "payment", "${service.replaceFirstChar { it.uppercase() }} Payment", "Order #$orderId", -total, null)
    }
    val now = isoTime()
    val order = java.util.Collections.synchronizedMap((linkedMapOf<String, Any?>(
        "id" to number, "order_id" to orderId, "user_id" to user.id, "status" to "pending",
        "total_amount" to total, "payment_method" to method, "payment_status" to if (paid) "PAID" else "PENDING",
        "created_at" to now, "updated_at" to now,
    ) + extra + linkedMapOf(
        "service_type" to service, "category" to service, "items" to lines,
        "delivery_fee" to total - subtotal, "subtotal" to subtotal, "total_items" to lines.sumOf { it["quantity"] as Int },
    )).toMutableMap())
    state.orders.add(order)
    return reply(order)
}
