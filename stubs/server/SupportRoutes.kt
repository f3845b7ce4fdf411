// Stand-in for the app's backend: support tickets, legal pages, promotional stories, and the AI assistant
// server (served at the app's base URL + "ai/"), whose replies are computed from the question.
package com.velvirex.stub

import java.util.UUID

fun registerSupport(server: StandInServer, state: State) {
    server.post("support/tickets") { r ->
        val b = r.body
        val title = b["title"].asText() ?: return@post fail("Title is required")
        val description = b["description"].asText() ?: return@post fail("Please describe the problem")
        val user = state.user(b["user_id"].asInt()) ?: server.tokenUser(r)
        val ticket = linkedMapOf<String, Any?>(
            "ticket_number" to "T" + (100000 + state.tickets.size + 1),
            "user_id" to user?.id,
            "category" to (b["category"].asText() ?: "general"),
            "title" to title,
            "description" to description,
            "priority" to b["priority"].asText(),
            "order_id" to b["order_id"].asText(),
            "status" to "open",
            "created_at" to isoTime(),
        )
        state.tickets.add(ticket)
        ok(ticket, "Ticket created")
    }
    server.get("legal/([a-z_]+)") { r ->
        val page = state.legalPages[r.group(1)] ?: return@get fail("Page not found")
        ok(mapOf("slug" to r.group(1), "title" to page.first, "body" to page.second))
    }
    server.get("promotional-stories") { r -> ok(state.promotions.map { storyWithPoll(it, r.q("userId")?.toIntOrNull()) }) }

    // ---- the AI assistant server
    server.get("ai/health") { json(200, mapOf("ok" to true, "intents" to AI_INTENTS.size)) }
    server.get("ai/knowledge") {
        ok(mapOf("intents" to AI_INTENTS.map { mapOf("patterns" to it.patterns, "responses" to it.responses, "action" to it.action) },
            "fallbacks" to AI_FALLBACK))
    }
    server.post("ai/chat") { r ->
        val message = r.body["message"].asText() ?: return@post json(400, mapOf("error" to "message is required"))
        val lang = if (r.body["locale"].asText() == "bn" || message.any { it in '\u0980'..'\u09FF' }) "bn" else "en"
        val conversation = r.body["conversation_id"].asText() ?: UUID.randomUUID().toString()
        val words = message.lowercase()
        val intent = AI_INTENTS.maxByOrNull { i -> i.patterns.count { words.contains(it) } }
            ?.takeIf { i -> i.patterns.any { words.contains(it) } }
        state.aiMessages.add(mapOf("conversation_id" to conversation, "user_id" to r.body["user_id"].asText(), "message" to message))
        json(200, linkedMapOf(
            "reply" to (intent?.responses?.get(lang) ?: AI_FALLBACK[lang]),
            "agent" to (r.body["agent"].asText() ?: "services"),
            "conversation_id" to conversation,
            "mode" to "server",
            "booking" to intent?.let { mapOf("service" to it.service, "navigate_to" to it.route, "details" to it.responses[lang]) },
        ))
    }
}

private class AiIntent(val action: String, val service: String, val route: String, val patterns: List<String>,
                       val responses: Map<String, String>)

private val AI_INTENTS = listOf(
    AiIntent("open_ride", "Ride", "ride_location", listOf("ride", "taxi", "car", "bike", "রাইড", "গাড়ি"),
        mapOf("en" to "I can book a ride for you. Where do you want to go?", "bn" to "আমি আপনার জন্য রাইড বুক করতে পারি। কোথায় যাবেন?")),
    AiIntent("open_recharge", "Recharge", "bill_pay?tab=mobile", listOf("recharge", "top up", "balance", "রিচার্জ"),
        mapOf("en" to "Let's recharge your mobile. Which number?", "bn" to "চলুন মোবাইল রিচার্জ করি। কোন নম্বরে?")),
    AiIntent("open_laundry", "Laundry", "laundry_service", listOf("laundry", "wash", "iron", "clothes", "লন্ড্রি", "কাপড়"),
        mapOf("en" to "I can arrange a laundry pickup.", "bn" to "আমি লন্ড্রি পিকআপের ব্যবস্থা করতে পারি।")),
    AiIntent("open_courier", "Courier", "courier_add_stop", listOf("courier", "parcel", "package", "send", "কুরিয়ার", "পার্সেল"),
        mapOf("en" to "I can send a parcel for you. Where should it go?", "bn" to "আমি আপনার পার্সেল পাঠাতে পারি। কোথায় যাবে?")),
    AiIntent("open_hishab", "Hishab", "hishab", listOf("hishab", "ledger", "due", "হিসাব", "বাকি"),
        mapOf("en" to "Open your Hishab ledger to track dues.", "bn" to "বাকির হিসাব রাখতে হিসাব খুলুন।")),
    AiIntent("open_medical", "Medical", "medical_service", listOf("doctor", "medicine", "ambulance", "medical", "ডাক্তার", "ওষুধ"),
        mapOf("en" to "I can connect you to a doctor or order medicine.", "bn" to "আমি ডাক্তার বা ওষুধের ব্যবস্থা করতে পারি।")),
)

private val AI_FALLBACK = mapOf(
    "en" to "I can help with rides, recharge, laundry, parcels, Hishab and medical services.",
    "bn" to "আমি রাইড, রিচার্জ, লন্ড্রি, পার্সেল, হিসাব ও মেডিকেল সেবায় সাহায্য করতে পারি।",
)
