// Stand-in for the app's backend: the wallet (real balances per user; transfers move money between users,
// withdrawals debit; limits from app/settings' mfs_settings; history per user).
package com.velvirex.stub

import java.time.LocalDate
import java.time.ZoneOffset

fun registerWallet(server: StandInServer, state: State) {
    server.get("wallet/history/(\\d+)") { r ->
        if (state.user(r.group(1).toInt()) == null) fail("User not found")
        else ok(state.walletTx.filter { it["user_id"] == r.group(1).toInt() }.reversed().map { it - "user_id" })
    }
    server.get("wallet/identify/(\\d+)") { r ->
        val u = state.findByAccount(r.group(1)) ?: return@get fail("No VELVIREX account with this number")
        ok(mapOf("type" to u.userType, "name" to (u.fullName ?: ""), "image" to (u.profileImage ?: "")))
    }
    server.post("users/match-contacts") { r ->
        @Suppress("UNCHECKED_CAST")
        val phones = (r.body["phones"] as? List<Any?>).orEmpty().mapNotNull { it.asText() }
        ok(phones.mapNotNull { state.findByAccount(it) }.distinctBy { it.id }.map { it.toJson() })
    }
    server.post("wallet/transfer") { r ->
        val b = r.body
        val sender = state.user(b["sender_id"].asInt()) ?: server.tokenUser(r) ?: return@post fail("User not found")
        val receiver = state.findByAccount(b["receiver_phone"].asText()) ?: return@post fail("Receiver not found")
        val amount = b["amount"].asDouble() ?: return@post fail("Invalid amount")
        val type = b["type"].asText() ?: "send"
        if (receiver.id == sender.id) return@post fail("You cannot send money to yourself")
        if (type == "payment" && receiver.userType != "merchant") return@post fail("This number is not a merchant")
        checkDebit(state, sender, amount, b["pin"].asText())?.let { return@post fail(it) }
        synchronized(state) {
            sender.balance -= amount
            receiver.balance += amount
        }
        val kind = if (type == "payment") "payment" else "send money"
        val txId = state.record(sender.id, kind, if (type == "payment") "Payment" else "Send Money",
            "To ${receiver.fullName}", -amount, receiver.phone)
        state.record(receiver.id, "receive money", "Received Money", "From ${sender.fullName}", amount, sender.phone)
        state.notify(receiver.id, "wallet", "Money received", "You received ৳${fmt(amount)} from ${sender.fullName}",
            sender.id, """{"route":"statement"}""")
        ok(mapOf("new_balance" to sender.balance, "transaction_id" to txId), "Transfer successful")
    }
    for (rail in listOf("mfs", "agent", "bank", "blockchain")) {
        server.post("wallet/withdraw/$rail") { r ->
            val b = r.body
            val user = server.tokenUser(r) ?: state.user(b["userId"].asInt()) ?: return@post fail("Please log in again")
            val amount = b["amount"].asDouble() ?: return@post fail("Invalid amount")
            checkDebit(state, user, amount, b["pin"].asText())?.let { return@post fail(it) }
            val to = when (rail) {
                "mfs" -> b["msisdn"].asText()
                "agent" -> b["agent_phone"].asText()
                "bank" -> b["account_number"].asText()
                else -> b["destinationAddress"].asText()
            } ?: return@post fail("Recipient is required")
            synchronized(state) { user.balance -= amount }
            val id = state.record(user.id, "Withdraw", "Withdraw", "To ${b["provider"].asText() ?: b["bank_name"].asText() ?: rail} $to",
                -amount, to, rail = rail, provider = b["provider"].asText() ?: b["bank_code"].asText() ?: b["network"].asText())
            ok(mapOf("new_balance" to user.balance, "withdrawal_id" to id), "Withdrawal successful")
        }
    }
}

/** The refusal a debit gets (PIN, balance, per-transaction and daily limits), or null when it may go. */
fun checkDebit(state: State, user: UserRecord, amount: Double, pin: String?): String? {
    if (amount <= 0) return "Invalid amount"
    if (user.pin == null) return "PIN not set for this account"
    if (user.pin != pin) return "Incorrect PIN"
    @Suppress("UNCHECKED_CAST")
    val limits = ((state.settings["mfs_settings"] as? Map<String, Any?>)?.get("limits") as? Map<String, Map<String, Any?>>)
        ?.get(if (user.kycStatus == "VERIFIED") "user_kyc" else "user")
    val maxTxn = limits?.get("max_txn").asDouble()
    val daily = limits?.get("daily").asDouble()
    if (maxTxn != null && amount > maxTxn) return "Amount exceeds the per-transaction limit of ৳${fmt(maxTxn)}"
    if (amount > user.balance) return "Insufficient balance"
    val today = LocalDate.now(ZoneOffset.UTC).toString()
    val spentToday = state.walletTx.filter {
        it["user_id"] == user.id && (it["timestamp"] as String).startsWith(today) && (it["amount"] as String).startsWith("-")
    }.sumOf { -(it["amount"] as String).toDouble() }
    if (daily != null && spentToday + amount > daily) return "Daily limit of ৳${fmt(daily)} exceeded"
    return null
}

private fun fmt(v: Double) = if (v % 1.0 == 0.0) v.toLong().toString() else "%.2f".format(v)

fun Any?.asDouble(): Double? = when (this) {
    is Number -> toDouble()
    is String -> trim().toDoubleOrNull()
    else -> null
}

/** Adds a wallet history entry (the JSON of models.Transaction) and returns its id. */
fun State.record(userId: Int, type: String, title: String, description: String, amount: Double, number: String?,
                 rail: String? = null, provider: String? = null): String {
    val id = "TX" + (100000 + walletTx.size + 1)
    walletTx.add(linkedMapOf("user_id" to userId, "id" to id, "type" to type, "title" to title, "description" to description,
        "amount" to (if (amount < 0) "-" else "") + fmt(kotlin.math.abs(amount)), "timestamp" to isoTime(),
        "number" to number, "rail" to rail, "provider" to provider))
    return id
}
