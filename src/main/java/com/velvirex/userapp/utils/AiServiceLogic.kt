/*
 * Turns a user's chat message into an assistant reply for the app's services, in Bengali when the
 * input has any Bengali character and in English otherwise. processInput first loads a JSON
 * knowledge base, which is a server copy from fetchKnowledgeFromServer or else a bundled asset,
 * and tries its intent patterns. If none match, it runs a fixed order of keyword rules for
 * courier, laundry, recharge, ledger, shop, ride and crypto payment, and ends in
 * handleOtherServices. Regex helpers pull weights, piece counts, phone numbers, amounts, names and
 * search terms out of the lowercased text. Each reply is an AiResponse that can carry a button
 * Intent to MainActivity with a navigate_to extra, a booking card and a JSON action string, and it
 * is handed to the caller's AiCallback.
 */
package com.velvirex.userapp.utils

import android.content.Context
import android.content.Intent
import android.util.Log
import com.velvirex.userapp.MainActivity
import com.velvirex.userapp.R
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.google.gson.Gson
import org.json.JSONObject

object AiServiceLogic {
    
    /**
     * Mutable reply object handed to AiCallback. The chainable setters change this same instance
     * and return it, so a call chain builds one object rather than copies. showBookingCard stays
     * false and serviceIcon stays 0 until withBookingCard fills the card fields.
     */
    class AiResponse(
        var text: String,
        var actionLabel: String? = null,
        var actionIntent: Intent? = null,
        var showBookingCard: Boolean = false,
        var serviceName: String? = null,
        var serviceIcon: Int = 0,
        var bookingDetails: String? = null,
        var isBengali: Boolean = false,
        var jsonAction: String? = null
    ) {
        /**
         * Sets the flag, title, drawable resource id and detail line together, so callers that use
         * it get a complete card from one call.
         */
        fun withBookingCard(serviceName: String, serviceIcon: Int, bookingDetails: String): AiResponse {
            this.showBookingCard = true
            this.serviceName = serviceName
            this.serviceIcon = serviceIcon
            this.bookingDetails = bookingDetails
            return this
        }

        /**
         * Stores the machine-readable action string that processInput builds, for example
         * {"action": "book_laundry", "data": {"quantity": "12"}}, next to the text shown to the
         * user.
         */
        fun setJsonAction(json: String): AiResponse {
            this.jsonAction = json
            return this
        }

        fun setBengali(bengali: Boolean): AiResponse {
            this.isBengali = bengali
            return this
        }
    }

    /**
     * Shared by every call on this singleton, and null means nothing is loaded yet.
     * fetchKnowledgeFromServer and ensureKnowledgeBase write it. processInput and the fallback
     * branch of handleOtherServices read it.
     */
    private var knowledgeBase: JSONObject? = null

    /**
     * Suspends until the server request finishes. On success it replaces whatever is held,
     * including knowledge already loaded from the bundled asset. A failed response or any
     * exception leaves the current value as it was, so replies keep using it.
     */
    suspend fun fetchKnowledgeFromServer(context: Context) {
        try {
            val response = ApiClient.apiService.getAiKnowledge().await()
            if (response.success) {
                // The response data comes back as a Gson-parsed object, so it is serialized to a
                // JSON string and parsed again into the org.json JSONObject that the matching loop
                // walks.
                knowledgeBase = JSONObject(Gson().toJson(response.data))
                Log.d("VastAI", "Knowledge base updated from server")
            }
        } catch (e: Exception) {
            Log.e("VastAI", "Server fetch failed, using local/cache", e)
        }
    }

    /**
     * Loads the bundled asset only while the field is null, so a server copy fetched earlier is
     * kept. If the asset is missing or is not valid JSON, the exception is printed and the field
     * stays null. The next processInput call then tries again, and intent matching is skipped in
     * the meantime.
     */
    private fun ensureKnowledgeBase(context: Context) {
        if (knowledgeBase != null) return
        try {
            val inputStream = context.assets.open("ai/vast_ai_knowledge.json")
            // The \A delimiter matches only at the start of input, so the first token is the whole
            // stream and next() returns the full file in one read. An empty file gives an empty
            // string, which JSONObject rejects.
            val s = java.util.Scanner(inputStream).useDelimiter("\\A")
            val raw = if (s.hasNext()) s.next() else ""
            knowledgeBase = JSONObject(raw)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Decides the reply for one message and sends it through callback.onResponse on the calling
     * thread. The first stage or rule that matches answers and returns, so the order of the checks
     * below decides which service wins when a message names several. For example, "send 3 pcs
     * laundry" hits the courier rule through "send" and asks for a weight before the laundry rule
     * is reached.
     */
    fun processInput(context: Context, input: String, callback: AiCallback) {
        ensureKnowledgeBase(context)
        // All matching runs on this lowercased, trimmed text, so patterns and keywords are
        // compared in lower case. Bengali letters have no case and pass through unchanged.
        val text = input.lowercase().trim()
        // Language is judged on the raw input. One Bengali character anywhere selects the Bengali
        // replies and the "bn" response key.
        val isBn = isBengali(input)
        val lang = if (isBn) "bn" else "en"

        // 1. Data-driven Intent Matching (JSON Knowledge Base)
        try {
            // A local copy, so the null check and the loop see the same object even if a fetch
            // replaces the field meanwhile.
            val base = knowledgeBase
            if (base != null) {
                val intents = base.getJSONArray("intents")
                for (i in 0 until intents.length()) {
                    val intent = intents.getJSONObject(i)
                    val patterns = intent.getJSONArray("patterns")
                    for (j in 0 until patterns.length()) {
                        // A plain substring test. Intents are tried in array order and patterns in
                        // list order, and the first pattern found anywhere in the text picks the
                        // intent. A one-word pattern therefore also matches inside longer words.
                        if (text.contains(patterns.getString(j).lowercase())) {
                            val responses = intent.getJSONObject("responses")
                            // getString throws if the intent has no entry for the chosen language.
                            // The catch below then drops through to the keyword rules.
                            val msg = responses.getString(lang)
                            // optString gives an empty string when there is no action, which lands
                            // in the else branch and sends the knowledge-base text as it is.
                            val actionName = intent.optString("action")
                            val res = AiResponse(msg).setBengali(isBn)

                            // Recharge and laundry get a chance to pull a phone number or piece
                            // count out of the text. The other actions attach a fixed booking
                            // card, and ledger and medical also add a button that opens
                            // MainActivity at the matching screen.
                            when (actionName) {
                                "open_recharge" -> handleRecharge(context, text, isBn, callback, res)
                                "open_laundry" -> handleLaundry(context, text, isBn, callback, res)
                                "open_ride" -> callback.onResponse(res.withBookingCard("Ride", R.drawable.ic_ride, "Finding nearest bike..."))
                                "open_courier" -> callback.onResponse(res.withBookingCard("Courier", R.drawable.ic_courier, "1-5 KG Parcel"))
                                "open_hishab" -> {
                                    res.actionLabel = if (isBn) "হিসাব খুলুন" else "Open Hishab"
                                    res.actionIntent = Intent(context, MainActivity::class.java).apply {
                                        putExtra("navigate_to", "hishab")
                                    }
                                    callback.onResponse(
                                        res.withBookingCard(
                                            "Hishab",
                                            R.drawable.ic_hishab,
                                            if (isBn) "দেনা-পাওনা ট্র্যাক" else "Track credit & payments"
                                        )
                                    )
                                }
                                "open_medical" -> {
                                    res.actionLabel = if(isBn) "ই-মেডিকেল" else "E-Medical"
                                    res.actionIntent = Intent(context, MainActivity::class.java).apply { putExtra("navigate_to", "medical_service") }
                                    callback.onResponse(res.withBookingCard("Medical", R.drawable.ic_medical, if(isBn) "লাইভ ডাক্তার / প্রেসক্রিপশন" else "Live doctor / prescription"))
                                }
                                else -> callback.onResponse(res)
                            }
                            // Returning here stops the rule-based stages from sending a second
                            // reply for the same input.
                            return
                        }
                    }
                }
            }
        } catch (e: Exception) { e.printStackTrace() }

        // 2. Multi-language Entity Extraction & Logic
        
        // How-to questions about a service go to the guides before the booking rules below.
        if (("\\bhow\\b".toRegex().containsMatchIn(text) || containsAny(text, "কাজ করে", "কিভাবে", "পদ্ধতি", "process", "working")) &&
            containsAny(text, "laundry", "লন্ড্রি", "courier", "parcel", "কুরিয়ার", "পার্সেল", "recharge", "রিচার্জ", "ride", "রাইড", "বাইক", "গাড়ি", "shop", "market", "শপ", "বাজার", "কেনাকাটা")) {
            // A how-to question that names a service gets the step-by-step guide instead of a
            // booking prompt. For example, "how does courier work" returns the courier guide
            // rather than the weight question.
            handleOtherServices(context, text, isBn, callback)
            return
        }

        // 3. Courier Logic
        if (containsAny(text, "courier", "parcel", "send", "পার্সেল", "কুরিয়ার", "পাঠাতে") &&
            !containsAny(text, "message", "sms", "chat", "মেসেজ", "এসএমএস", "চ্যাট")) {
            // Captures only the number in front of kg or its Bengali unit. "parcel 5 kg" yields
            // "5", while "parcel 5" yields an empty string and leads to the weight question below.
            val weight = extractEntity(text, "(\\d+)\\s*(kg|kg|কেজি)")
            if (weight.isNotEmpty()) {
                // Built by templating the captured digits into a string, for example {"action":
                // "create_courier_order", "data": {"weight": "5"}}. The card then shows "Weight:
                // 5".
                val json = "{\"action\": \"create_courier_order\", \"data\": {\"weight\": \"$weight\"}}"
                val msg = if (isBn) "আমি কুরিয়ার অর্ডারটি রেডি করছি।" else "Preparing your courier order."
                callback.onResponse(AiResponse(msg, if(isBn) "অর্ডার করুন" else "Order Now", Intent(context, MainActivity::class.java).apply {
                    putExtra("navigate_to", "courier_add_stop")
                }).withBookingCard("Courier", R.drawable.ic_courier, "Weight: $weight").setJsonAction(json).setBengali(isBn))
                return
            } else {
                val msg = if (isBn) "পার্সেলটির ওজন কত কেজি?" else "What is the weight of the package?"
                callback.onResponse(AiResponse(msg).setBengali(isBn))
                return
            }
        }

        // 4. Laundry Logic
        if (containsAny(text, "laundry", "wash", "cloth", "কাপড়", "ধোয়া", "লন্ড্রি")) {
            // Needs a count followed by pcs or a Bengali piece unit. "wash 12 pcs" gives "12",
            // while "wash 12 shirts" gives nothing and the user is asked how many pieces.
            val qty = extractEntity(text, "(\\d+)\\s*(pcs|টি|পিস)")
            if (qty.isNotEmpty()) {
                val json = "{\"action\": \"book_laundry\", \"data\": {\"quantity\": \"$qty\"}}"
                val msg = if (isBn) "লন্ড্রি পিকআপ বুক করা হচ্ছে।" else "Booking laundry pickup."
                callback.onResponse(AiResponse(msg, if(isBn) "বুকিং" else "Book", Intent(context, MainActivity::class.java).apply {
                    putExtra("navigate_to", "laundry_service")
                }).withBookingCard("Laundry", R.drawable.ic_laundry, "Qty: $qty").setJsonAction(json).setBengali(isBn))
                return
            } else {
                val msg = if (isBn) "আপনার কয়টি কাপড় ধুতে হবে?" else "How many pieces of clothes?"
                callback.onResponse(AiResponse(msg).setBengali(isBn))
                return
            }
        }

        // 5. Recharge Logic
        if (containsAny(text, "recharge", "topup", "রিচার্জ", "টাকা ভরা")) {
            // Takes the first 11-digit number that starts with 01 and has 3 to 9 as its third
            // digit. Without one, the user is asked which number to recharge, even when an amount
            // was given.
            val phone = extractPhone(text)
            // The amount must be a standalone token of 2 to 4 digits, so the phone number's digits
            // do not count. For "recharge <number> 50" the card detail reads "<number> (৳50)", and
            // with no amount it shows ৳0.
            val amount = extractAmount(text)
            
            if (phone.isEmpty()) {
                val msg = if (isBn) "কোন নম্বরে রিচার্জ করবেন?" else "Which number should I recharge?"
                callback.onResponse(AiResponse(msg).setBengali(isBn))
                return
            }
            val intent = Intent(context, MainActivity::class.java).apply {
                putExtra("navigate_to", "top up")
            }
            val msg = if (isBn) "$phone নম্বরে রিচার্জ করার জন্য অপশনগুলো দেখাচ্ছি।" else "Showing recharge options for $phone"
            callback.onResponse(AiResponse(msg, if(isBn) "রিচার্জ" else "Recharge", intent).withBookingCard("Recharge", R.drawable.ic_top_up, "$phone (${if(amount.isEmpty()) "৳0" else "৳$amount"})").setBengali(isBn))
            return
        }

        // 6. Hishab (Ledger) Logic
        if (containsAny(text, "hishab", "hisab", "ledger", "khata", "credit book", "track credit", "হিসাব", "খাতা", "ক্রেডিট", "দেনা", "পাওনা", "লেজার")) {
            val intent = Intent(context, MainActivity::class.java).apply {
                putExtra("navigate_to", "hishab")
            }
            val msg = if (isBn)
                "আপনার হিসাব খাতা খুলছি। দোকান যোগ করে দেনা-পাওনা সহজে রাখুন।"
            else
                "Opening your Hishab ledger. Add shops and track credit easily."
            callback.onResponse(
                AiResponse(
                    msg,
                    if (isBn) "হিসাব খুলুন" else "Open Hishab",
                    intent
                ).withBookingCard(
                    "Hishab",
                    R.drawable.ic_hishab,
                    if (isBn) "দেনা-পাওনা ট্র্যাক" else "Track credit & payments"
                ).setBengali(isBn)
            )
            return
        }

        // 7. SHOP Logic
        if (containsAny(text, "shop", "market", "buy", "product", "মার্কেট", "বাজার", "কেনাকাটা", "কিনতে চাই", "কেনা")) {
            // Group 1 is the run of Latin letters, Bengali letters and spaces after a trigger
            // word. "buy rice and oil" gives "rice and oil", and a digit or punctuation ends the
            // capture. "shop" alone leaves it empty and sends the generic shop prompt.
            val query = extractEntity(text, "(?:buy|মার্কেট|বাজার|কেনাকাটা|কিনতে চাই|কেনা|product|shop)\\s+([a-zA-Z\\u0980-\\u09FF\\s]+)")
            if (query.isEmpty()) {
                val msg = if (isBn) "আপনি কী কিনতে চাচ্ছেন? আমাদের শপ মার্কেটপ্লেসে সব পাবেন।" else "What would you like to buy? We have everything in our Shop Marketplace."
                val intent = Intent(context, MainActivity::class.java).apply { putExtra("navigate_to", "shop_service") }
                callback.onResponse(AiResponse(msg, if(isBn) "শপে যান" else "Go to Shop", intent).setBengali(isBn))
                return
            }
            // The query goes into the string as captured, for example {"action": "shop_search",
            // "data": {"query": "rice and oil"}}.
            val json = "{\"action\": \"shop_search\", \"data\": {\"query\": \"$query\"}}"
            val msg = if (isBn) "$query খুঁজি? চলুন শপে গিয়ে দেখি।" else "Searching for $query? Let's check the shop."
            val intent = Intent(context, MainActivity::class.java).apply { putExtra("navigate_to", "shop_service") }
            callback.onResponse(AiResponse(msg, if(isBn) "খুঁজুন" else "Search", intent).withBookingCard("Marketplace", R.drawable.ic_ai_chip, "Search: $query").setJsonAction(json).setBengali(isBn))
            return
        }

        // 8. Ride & Travel Flow
        if (containsAny(text, "ride", "dhaka", "গাড়ি", "যাব", "ঢাকা") || "\\bgo\\b".toRegex().containsMatchIn(text)) {
            // "ride", the listed Bengali keywords, Dhaka in either script, or a standalone "go"
            // all open location selection. Naming Dhaka also adds the travel bundle card.
            if (text.contains("dhaka") || text.contains("ঢাকা")) {
                val msg = if (isBn) "আপনি ঢাকা যাচ্ছেন? আমি রাইড, টিকেট এবং হোটেল বুকিং সাজেস্ট করছি। কোনটি আগে করবেন?" else "Traveling to Dhaka? Suggesting Ride, Ticket, and Hotel. Which one first?"
                val intent = Intent(context, MainActivity::class.java).apply { putExtra("navigate_to", "location_selection") }
                callback.onResponse(AiResponse(msg, if(isBn) "রাইড বুক করুন" else "Book Ride", intent).withBookingCard("Travel Bundle", R.drawable.ic_ride, "Ride + Ticket + Hotel").setBengali(isBn))
            } else {
                val msg = if (isBn) "রাইডার খুঁজে দিচ্ছি। আপনার গন্তব্য কোথায়?" else "Finding a rider. Where is your destination?"
                val intent = Intent(context, MainActivity::class.java).apply { putExtra("navigate_to", "location_selection") }
                callback.onResponse(AiResponse(msg, if(isBn) "রাইড" else "Ride", intent).setBengali(isBn))
            }
            return
        }

        // 9. Blockchain & Pay Logic
        if (containsAny(text, "blockchain", "crypto", "usdt", "btc", "wallet", "ক্রিপ্টো", "ব্লকচেইন", "টাকা ভর", "ডিপোজিট")) {
            val amount = extractAmount(text)
            // A blank amount becomes "0", so the route has a final segment. "usdt 250" navigates
            // to blockchain_verify/250, and "crypto wallet" navigates to blockchain_verify/0.
            val amt = if (amount.isEmpty()) "0" else amount
            val intent = Intent(context, MainActivity::class.java).apply { putExtra("navigate_to", "blockchain_verify/$amt") }
            val msg = if (isBn) "ব্লকচেইন বা ক্রিপ্টোর মাধ্যমে পেমেন্ট করতে চান? আমি আপনাকে ভেরিফিকেশন পেজে নিয়ে যাচ্ছি।" else "Would you like to pay via Blockchain or Crypto? I'm taking you to the verification page."
            callback.onResponse(AiResponse(msg, if(isBn) "ব্লকচেইন পে" else "Blockchain Pay", intent).withBookingCard("Blockchain", R.drawable.ic_ai_chip, if(isBn) "ক্রিপ্টো পেমেন্ট" else "Crypto Payment").setBengali(isBn))
            return
        }

        // 10. Everything else: how-to guides, chat, water, medical, help and fallback
        handleOtherServices(context, text, isBn, callback)
    }

    /**
     * Recharge path for a knowledge-base match. With no phone number, the matched intent's own
     * reply is sent unchanged. With one, a new reply replaces it, and the amount is added only
     * when found, giving a detail such as "<number> - ৳50".
     */
    private fun handleRecharge(context: Context, input: String, isBn: Boolean, callback: AiCallback, base: AiResponse) {
        val phone = extractPhone(input)
        val amount = extractAmount(input)
        if (phone.isEmpty()) { callback.onResponse(base) }
        else {
            val intent = Intent(context, MainActivity::class.java).apply { putExtra("navigate_to", "top up") }
            val msg = if(isBn) "$phone নম্বরে রিচার্জ অপশন দেখাচ্ছি।" else "Opening recharge for $phone"
            callback.onResponse(AiResponse(msg, if(isBn) "রিচার্জ" else "Recharge", intent).withBookingCard("Recharge", R.drawable.ic_top_up, "$phone${if(amount.isEmpty()) "" else " - ৳$amount"}").setBengali(isBn))
        }
    }

    /**
     * Laundry path for a knowledge-base match. The base reply stands unless a piece count is
     * found, in which case a booking reply with "Qty: N" replaces it.
     */
    private fun handleLaundry(context: Context, input: String, isBn: Boolean, callback: AiCallback, base: AiResponse) {
        val qty = extractEntity(input, "(\\d+)\\s*(pcs|টি|পিস)")
        if (qty.isEmpty()) { callback.onResponse(base) }
        else {
            val msg = if(isBn) "আমি $qty টি কাপড়ের লন্ড্রি বুকিং রেডি করছি।" else "Preparing laundry booking for $qty items."
            callback.onResponse(AiResponse(msg, if(isBn) "বুকিং" else "Book", Intent(context, MainActivity::class.java).apply { putExtra("navigate_to", "laundry_service") }).withBookingCard("Laundry", R.drawable.ic_laundry, "Qty: $qty").setBengali(isBn))
        }
    }

    /**
     * Compiles the pattern on every call and returns capture group 1 of the first match. It
     * returns an empty string when nothing matches or the group did not take part, so callers test
     * for emptiness rather than null.
     */
    private fun extractEntity(input: String, regex: String): String {
        val matcher = java.util.regex.Pattern.compile(regex).matcher(input)
        return if (matcher.find()) matcher.group(1) ?: "" else ""
    }

    /**
     * Last stage of processInput. It gives guide answers for how-to questions first, then checks
     * chat, water, medical and help keywords in that order, and finally uses the knowledge-base
     * fallback text. Only the first matching branch replies.
     */
    private fun handleOtherServices(context: Context, input: String, isBn: Boolean, callback: AiCallback) {
        // Plain substring checks, so any text containing "how" enters this block. If no service is
        // named inside it, control falls to the branches below instead of returning.
        if (containsAny(input, "how", "কাজ করে", "কিভাবে", "পদ্ধতি", "process", "working")) {
            if (containsAny(input, "laundry", "লন্ড্রি")) {
                val msg = if (isBn) "লন্ড্রি সার্ভিস যেভাবে কাজ করে:\n১. ক্যাটাগরি বেছে নিন (যেমন: Men, Women)।\n২. পোশাকের ধরন ও সংখ্যা দিন।\n৩. রাইডার এসে আপনার কাপড় সংগ্রহ করবে।"
                else "How Laundry works:\n1. Choose a category (e.g. Men, Women).\n2. Select item type and quantity.\n3. A rider will collect clothes from your address."
                callback.onResponse(AiResponse(msg).setBengali(isBn))
                return
            }
            if (containsAny(input, "courier", "parcel", "কুরিয়ার", "পার্সেল")) {
                val msg = if (isBn) "কুরিয়ার সার্ভিস যেভাবে কাজ করে:\n১. পার্সেলের ধরন (Urgent/Daily) বেছে নিন।\n২. পিকআপ ও ডেলিভারি ঠিকানা দিন।\n৩. রাইডার পার্সেল সংগ্রহ করে গন্তব্যে পৌঁছে দিবে।"
                else "How Courier works:\n1. Select parcel type (Urgent/Daily).\n2. Set pickup and delivery addresses.\n3. A rider will deliver it to the destination."
                callback.onResponse(AiResponse(msg).setBengali(isBn))
                return
            }
            if (containsAny(input, "recharge", "রিচার্জ")) {
                callback.onResponse(AiResponse(if(isBn) "রিচার্জ করার পদ্ধতি:\n১. অপারেটর সিলেক্ট করুন।\n২. ফোন নম্বর এবং পরিমাণ দিন।\n৩. পেমেন্ট সম্পন্ন করলেই রিচার্জ হয়ে যাবে।" else "How Recharge works:\n1. Select your operator.\n2. Enter phone number and amount.\n3. Complete payment to finish.").setBengali(isBn))
                return
            }
            if (containsAny(input, "ride", "রাইড", "বাইক", "গাড়ি")) {
                callback.onResponse(AiResponse(if(isBn) "রাইড বুক করার পদ্ধতি:\n১. আপনার গন্তব্যস্থল সিলেক্ট করুন।\n২. বাহন বেছে নিন (Bike/Car)।\n৩. রাইডার আপনার লোকেশনে এসে আপনাকে নিয়ে যাবে।" else "How Ride works:\n1. Select your destination.\n2. Choose vehicle type (Bike/Car).\n3. A rider will arrive at your location to pick you up.").setBengali(isBn))
                return
            }
            if (containsAny(input, "shop", "market", "শপ", "বাজার", "কেনাকাটা")) {
                val msg = if (isBn) "শপ মার্কেটপ্লেস যেভাবে কাজ করে:\n১. ক্যাটাগরি বেছে নিন (যেমন: Grocery, Pharmacy)।\n২. আপনার প্রয়োজনীয় পণ্যটি কার্টে যোগ করুন।\n৩. পেমেন্ট সম্পন্ন করলে রাইডার আপনার ঠিকানায় পৌঁছে দিবে।" 
                else "How Shop Marketplace works:\n1. Choose a category (e.g. Grocery, Pharmacy).\n2. Add your required items to the cart.\n3. Complete the payment, and a rider will deliver to your door."
                callback.onResponse(AiResponse(msg).setBengali(isBn))
                return
            }
        }
        // Chat is checked before water, medical and help, so a message that mentions both chat and
        // a doctor opens chat.
        if (containsAny(input, "message", "sms", "chat", "মেসেজ", "এসএমএস", "চ্যাট", "বলুন", "বল")) {
            val name = extractName(input)
            val text = extractMessage(input)
            if (name.isEmpty()) {
                callback.onResponse(AiResponse(if(isBn) "আমি কাকে মেসেজ দেব? দয়া করে নামটি বলুন।" else "Who should I message? Please tell me the name.").setBengali(isBn))
            } else {
                // The extracted name becomes part of the route. "message to team" navigates to
                // chat/1/team and shows "team" on the card.
                val intent = Intent(context, MainActivity::class.java).apply { putExtra("navigate_to", "chat/1/$name") }
                val msg = if(isBn) "$name-কে মেসেজ দেওয়ার জন্য চ্যাট বক্স ওপেন করছি।" else "Opening chat box to message $name"
                callback.onResponse(AiResponse(msg, if(isBn) "চ্যাট করুন" else "Chat Now", intent).withBookingCard("Chat", R.drawable.ic_chat, name).setBengali(isBn))
            }
        } else if (input.contains("water") || input.contains("পানি")) {
            val msg = if(isBn) "ওয়াটার ডেলিভারি কি এখনই লাগবে?" else "Need water delivery now?"
            val intent = Intent(context, MainActivity::class.java).apply { putExtra("navigate_to", "home") }
            callback.onResponse(AiResponse(msg, if(isBn) "অর্ডার" else "Order", intent).withBookingCard("Water", R.drawable.ic_water, "Pure Water").setBengali(isBn))
        } else if (input.contains("medical") || input.contains("মেডিকেল") || input.contains("ডাক্তার") || input.contains("ই-মেডিকেল") || input.contains("চিকিৎসা") || input.contains("e-medical")) {
            val msg = if(isBn) "মেডিকেল সার্ভিস ওপেন করছি।" else "Opening medical services."
            val intent = Intent(context, MainActivity::class.java).apply { putExtra("navigate_to", "medical_service") }
            callback.onResponse(AiResponse(msg, if(isBn) "ডাক্তার" else "Doctor", intent).withBookingCard("Medical", R.drawable.ic_medical, "24/7 Support").setBengali(isBn))
        } else if (containsAny(input, "help", "support", "সাহায্য", "কথা বলতে", "কাস্টমার কেয়ার", "কী করতে পারো", "কি কি পারো", "মেনু")) {
            val msg = if(isBn) "আমি সাহায্য করতে পারি: লন্ড্রি, রাইড, রিচার্জ, কুরিয়ার, হিসাব, শপ, ই-মেডিকেল। সেবার নাম বলুন বা চিপ ট্যাপ করুন।" else "I can help with: Laundry, Ride, Recharge, Courier, Hishab, Shop, E-Medical. Say a name or tap a chip."
            callback.onResponse(AiResponse(msg).setBengali(isBn))
        } else {
            // Prefers the knowledge base's fallback for the chosen language. A missing object, a
            // missing key and a blank value all end up blank, and in each case the built-in text
            // is used.
            val fallbacks = knowledgeBase?.optJSONObject("fallbacks")
            val msg = fallbacks?.optString(if (isBn) "bn" else "en").orEmpty().ifBlank {
                if (isBn) {
                    "আমি লন্ড্রি, রাইড, রিচার্জ, কুরিয়ার, হিসাব, শপ এবং ই-মেডিকেলে সাহায্য করতে পারি। সেবার নাম বলুন।"
                } else {
                    "I can help with Laundry, Ride, Recharge, Courier, Hishab, Shop, and E-Medical. Say a service name."
                }
            }
            callback.onResponse(AiResponse(msg).setBengali(isBn))
        }
    }

    /**
     * Returns the word after the first standalone "to", or a word ending in the Bengali suffix
     * with that suffix removed, whichever comes first. It works on whitespace-split words, so "to"
     * must stand alone. replace removes every occurrence of the suffix in that word, not only the
     * final one. An empty result makes the caller ask for a name.
     */
    private fun extractName(input: String): String {
        val words = input.split("\\s+".toRegex())
        for (i in words.indices) {
            if (words[i] == "to" && i + 1 < words.size) return words[i+1]
            if (words[i].endsWith("কে")) return words[i].replace("কে", "")
        }
        return ""
    }

    /**
     * Prefers text between quotes, single or double, so say 'hi there' gives "hi there". Otherwise
     * it takes the trimmed text after the first Bengali say verb, or returns an empty string.
     */
    private fun extractMessage(input: String): String {
        val regex = "[\"']([^\"']+)[\"']".toRegex()
        val match = regex.find(input)
        if (match != null) return match.groupValues[1]
        if (input.contains("বলুন") || input.contains("বলো")) return input.split("বলো|বলুন".toRegex()).getOrElse(1) { "" }.trim()
        return ""
    }

    private fun extractPhone(input: String): String {
        // Unanchored, so the match may begin anywhere in the text, including inside a longer run
        // of digits.
        val phoneRegex = "01[3-9]\\d{8}".toRegex()
        return phoneRegex.find(input)?.value ?: ""
    }

    /**
     * \b on both sides requires the 2 to 4 digits to form a whole token. "50" and "1000" match,
     * while "5" and an 11-digit number do not. The first such token wins.
     */
    private fun extractAmount(input: String): String {
        val amountRegex = "\\b(\\d{2,4})\\b".toRegex()
        return amountRegex.find(input)?.value ?: ""
    }

    /**
     * A case-sensitive substring test. Callers pass lowercased text, so keywords must be written
     * in lower case to match.
     */
    private fun containsAny(input: String, vararg keywords: String): Boolean {
        for (k in keywords) { if (input.contains(k)) return true }
        return false
    }

    /**
     * Covers the Bengali Unicode block. Any single character in it counts, so mixed-script input
     * is treated as Bengali.
     */
    private fun isBengali(text: String?): Boolean {
        if (text == null) return false
        for (ch in text) { if (ch in '\u0980'..'\u09FF') return true }
        return false
    }

    /**
     * Greeting reply. Unlike processInput, it takes the language as a flag, returns the reply
     * directly instead of using a callback, and adds a button that navigates to home.
     */
    fun getWelcomeResponse(context: Context, isBn: Boolean): AiResponse {
        val msg = if (isBn) "হ্যালো! আমি আপনার স্মার্ট অ্যাসিস্ট্যান্ট। আমি আপনাকে লন্ড্রি, রাইড, রিচার্জ বা পার্সেল পাঠাতে সাহায্য করতে পারি। আপনি কী করতে চান?" else "Hello! I am your Smart Assistant. I can help you with Laundry, Rides, Recharge, or Courier services. What would you like to do?"
        return AiResponse(msg, if(isBn) "সার্ভিসগুলো দেখুন" else "View Services", Intent(context, MainActivity::class.java).apply { putExtra("navigate_to", "home") }).setBengali(isBn)
    }

    /**
     * Receiver for the replies that processInput sends through onResponse.
     */
    interface AiCallback {
        fun onResponse(response: AiResponse)
        fun onError(error: String)
    }
}
