// Stand-in for the app's backend: old-book notes (the catalogue the server owns, notes bought through POST orders
// with a wallet payment, the buyer's library and the PDF download of an owned note).
package com.velvirex.stub

import java.util.Collections

/** The server's catalogue: categories (id, title) and notes (id, category, title, short description, pages, price). */
private val CATEGORIES = listOf("ssc" to "SSC", "hsc" to "HSC")
private val NOTES = listOf(
    listOf("n1", "ssc", "SSC Physics Notes", "All chapters with solved problems", 120, 150.0),
    listOf("n2", "ssc", "SSC Math Notes", "Formulas and past papers", 90, 120.0),
    listOf("n3", "hsc", "HSC Chemistry Notes", "Organic chemistry made short", 150, 200.0),
)

private fun note(n: List<Any>) = linkedMapOf("id" to n[0], "categoryId" to n[1], "title" to n[2], "shortDescription" to n[3],
    "description" to n[3], "pageCount" to n[4], "price" to n[5], "packType" to "single", "enabled" to true)

/** The user's paid note orders: note id -> order. */
private fun owned(state: State, userId: Int?) = state.orders.filter {
    it["user_id"] == userId && it["service_type"] == "old_book" && it["payment_status"] == "PAID"
}.associateBy { it["note_id"] as String }

fun registerNotes(server: StandInServer, state: State) {
    server.get("old-book/catalog") {
        val notes = NOTES.map(::note)
        ok(linkedMapOf("enabled" to true, "notes" to notes, "topSelling" to notes,
            "categories" to CATEGORIES.mapIndexed { i, (id, title) -> linkedMapOf("id" to id, "title" to title, "enabled" to true, "sortOrder" to i) }))
    }
    server.get("old-book/notes/([^/]+)/download") { r ->
        val n = NOTES.firstOrNull { it[0] == r.group(1) } ?: return@get json(404, mapOf("success" to false, "message" to "Note not found"))
        if (owned(state, r.q("userId").asInt())[n[0]] == null) return@get json(403, mapOf("success" to false, "message" to "Buy this note first"))
        Res(200, "application/pdf", "%PDF-1.4\n% ${n[2]}\n%%EOF\n".toByteArray())
    }
    server.get("old-book/notes/([^/]+)") { r -> ok(note(NOTES.firstOrNull { it[0] == r.group(1) } ?: return@get fail("Note not found"))) }
    server.get("old-book/owned/([^/]+)") { r -> ok(mapOf("owned" to (owned(state, r.q("userId").asInt())[r.group(1)] != null))) }
    server.get("old-book/library") { r ->
        ok(owned(state, r.q("userId").asInt()).map { (id, o) ->
            note(NOTES.first { it[0] == id }) + mapOf("purchasedAt" to o["created_at"], "orderId" to o["order_id"])
        })
    }
    // POST orders with serviceType "old_book": one note, priced from the catalogue, paid from the wallet
    server.orderCreators["old_book"] = { r ->
        val b = r.body
        val user = (state.user(b["userId"].asInt()) ?: server.tokenUser(r))!!
        @Suppress("UNCHECKED_CAST")
        val noteId = (b["items"] as? List<Map<String, Any?>>)?.singleOrNull()?.get("note_id").asText()
        val n = NOTES.firstOrNull { it[0] == noteId }
        val price = n?.get(5) as Double?
        val method = b["paymentMethod"].asText()
        when {
            n == null || price == null -> fail("Note not found")
            owned(state, user.id)[noteId] != null -> fail("You already own this note")
            b["orderTotal"].asDouble() != price -> fail("The price is now ৳${price.toInt()}")
            method != "Wallet" -> fail("Notes are paid from the wallet")
            else -> checkDebit(state, user, price, b["pin"].asText())?.let { fail(it) } ?: run {
                val number = state.nextOrderId.getAndIncrement()
                val orderId = "NTE$number"
                synchronized(state) { user.balance -= price }
                state.record(user.id, "payment", "Notes Payment", "Order #$orderId", -price, null)
                val now = isoTime()
                val order = Collections.synchronizedMap(linkedMapOf<String, Any?>(
                    "id" to number, "order_id" to orderId, "user_id" to user.id, "status" to "completed", "total_amount" to price,
                    "payment_method" to method, "payment_status" to "PAID", "created_at" to now, "updated_at" to now,
                    "service_type" to "old_book", "category" to "old_book", "note_id" to noteId,
                    "items" to listOf(mapOf("name" to n[2], "quantity" to 1, "price" to price, "note_id" to noteId)),
                ))
                state.orders.add(order)
                ok(LinkedHashMap(order), "Order placed")
            }
        }
    }
}
