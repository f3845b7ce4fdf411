// Stand-in for the app's backend: food and grocery orders. The app keeps its own restaurants, menus and
// shelves, so an order is priced from the lines it sends; it is paid from the wallet (these checkouts ask no PIN).
package com.velvirex.stub

import java.time.Instant

fun registerFood(server: StandInServer, state: State) {
    server.post("food/orders") { r -> placeOrder(server, state, r, "food", "FD", "itemId") }
    server.post("grocery/orders") { r -> placeOrder(server, state, r, "grocery", "GR", "productId") }
}

private fun placeOrder(server: StandInServer, state: State, r: Req, service: String, prefix: String, idKey: String): Res {
    val b = r.body
    val user = state.user(b["userId"].asInt()) ?: server.tokenUser(r) ?: return fail("Please log in again")
    @Suppress("UNCHECKED_CAST")
    val items = (b["items"] as? List<Map<String, Any?>>).orEmpty()
    if (items.isEmpty()) return fail("Your cart is empty")
    val address = b["deliveryAddress"].asText() ?: return fail("Enter delivery address")
    if (items.any { (it["qty"].asInt() ?: 0) < 1 || (it["price"].asDouble() ?: -1.0) < 0 }) return fail("Invalid item")
    val subtotal = items.sumOf { it["qty"].asInt()!! * it["price"].asDouble()!! }
    val total = b["totalAmount"].asDouble() ?: return fail("Total is required")
    if (total < subtotal) return fail("Total is below the items' price")
    checkDebit(state, user, total, user.pin)?.let { return fail(it) }
    val number = state.nextOrderId.getAndIncrement()
    val orderId = "$prefix$number"
    synchronized(state) { user.balance -= total }
    state.record(user.id, "payment", "${service.replaceFirstChar { it.uppercase() }} Payment", "Order #$orderId", -total, null)
    val now = Instant.now().toString()
    val order = java.util.Collections.synchronizedMap(linkedMapOf<String, Any?>(
        "id" to number,
        "order_id" to orderId,
        "user_id" to user.id,
        "status" to "pending",
        "total_amount" to total,
        "payment_method" to "Wallet",
        "payment_status" to "PAID",
        "created_at" to now,
        "updated_at" to now,
        "restaurant_id" to b["restaurantId"].asText(),
        "delivery_address" to address,
        "service_type" to service,
        "category" to service,
        "items" to items.map { linkedMapOf("name" to it["name"], "quantity" to it["qty"].asInt(), "price" to it["price"].asDouble(), "product_id" to it[idKey]) },
        "delivery_fee" to total - subtotal,
        "subtotal" to subtotal,
        "total_items" to items.sumOf { it["qty"].asInt()!! },
    ))
    state.orders.add(order)
    return ok(mapOf("orderId" to orderId, "id" to number), "Order placed")
}
