// Stand-in for the app's backend: money services on top of the wallet (mobile recharge and utility bills debit the
// balance; card top-ups go through a payment gateway that stays unpaid until a test marks the payment paid, which
// credits the wallet; MFS top-ups wait for approval; loan applications are stored for review).
package com.velvirex.stub

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The money state of one server (payments, recharges, top-up requests, loan applications). */
class MoneyState {
    /** Gateway payments by id: {payment_id, user_id, amount, purpose, status, created_at}. */
    val payments: MutableMap<String, MutableMap<String, Any?>> = Collections.synchronizedMap(linkedMapOf())
    /** Recharges and bill payments, in order. */
    val recharges = CopyOnWriteArrayList<Map<String, Any?>>()
    /** MFS top-up requests waiting for approval, in order. */
    val mfsTopUps = CopyOnWriteArrayList<Map<String, Any?>>()
    /** Blockchain deposits waiting for on-chain confirmation, in order. */
    val blockchainDeposits = CopyOnWriteArrayList<Map<String, Any?>>()
    /** The deposit address shown to users and the BDT price of one USDT. */
    @Volatile var depositAddress = "TVx3sQ7m9KpR2dWcYh8LzN5bJf4uAeGt6H"
    @Volatile var depositNetwork = "TRC20"
    @Volatile var usdtRateBdt = 122.5
    /** Loan applications, in order. */
    val loanApplications = CopyOnWriteArrayList<MutableMap<String, Any?>>()
}

private val moneyStates = Collections.synchronizedMap(WeakHashMap<State, MoneyState>())

val State.money: MoneyState get() = moneyStates.getOrPut(this) { MoneyState() }

/** Loan products offered (the JSON of models.LoanOffer). */
private val loanOffers = listOf(
    linkedMapOf<String, Any?>("id" to "personal", "title" to "Personal Loan", "emi_hint" to "৳ 350/mo", "interest_label" to "4.5%",
        "interest_rate" to 4.5, "due_hint" to "Flexible", "badge" to "Apply Now", "max_amount" to 10000, "min_amount" to 1000,
        "default_amount" to 5000, "default_months" to 12, "max_months" to 24, "purpose_default" to "Personal Use"),
    linkedMapOf<String, Any?>("id" to "business", "title" to "Business Loan", "emi_hint" to "৳ 2,500/mo", "interest_label" to "5%",
        "interest_rate" to 5.0, "due_hint" to "30 Days", "badge" to "Apply Now", "max_amount" to 50000, "min_amount" to 5000,
        "default_amount" to 20000, "default_months" to 12, "max_months" to 36, "purpose_default" to "Business"),
)

fun registerMoney(server: StandInServer, state: State) {
    // Mobile recharge, and utility bills ("ELEC-<provider>" references), paid from the wallet.
    server.post("recharge/execute") { r ->
        val b = r.body
        val user = server.tokenUser(r) ?: state.user(b["userId"].asInt()) ?: return@post fail("Please log in again")
        val amount = b["amount"].asDouble() ?: return@post fail("Invalid amount")
        val number = b["number"].asText() ?: return@post fail("Number is required")
        val operator = b["operatorId"].asText() ?: return@post fail("Operator is required")
        if (amount <= 0) return@post fail("Invalid amount")
        val isBill = operator.startsWith("ELEC-", ignoreCase = true)
        synchronized(state) {
            if (amount > user.balance) return@post fail("Insufficient balance")
            user.balance -= amount
        }
        val txId = if (isBill) {
            state.record(user.id, "bill pay", "Electricity Bill", "${operator.removePrefix("ELEC-")} account $number",
                -amount, number, provider = operator.removePrefix("ELEC-"))
        } else {
            state.record(user.id, "recharge", "Mobile Recharge", "$operator $number", -amount, number, provider = operator)
        }
        state.money.recharges.add(linkedMapOf("id" to txId, "user_id" to user.id, "number" to number, "amount" to amount,
            "operator" to operator, "tag" to b["tagName"].asText(), "type_id" to b["typeId"].asInt(), "status" to "success"))
        ok(mapOf("status" to "success", "newBalance" to user.balance, "id" to txId),
            if (isBill) "Bill paid" else "Recharge successful")
    }

    // Card top-up: opens a gateway payment; the wallet is credited only once the payment is paid.
    server.post("wallet/topup/card") { r ->
        val b = r.body
        val user = server.tokenUser(r) ?: return@post fail("Please log in again")
        val amount = b["amount"].asDouble() ?: return@post fail("Invalid amount")
        if (amount <= 0) return@post fail("Invalid amount")
        val id = "PAY" + (500000 + state.money.payments.size + 1)
        state.money.payments[id] = Collections.synchronizedMap(linkedMapOf<String, Any?>("payment_id" to id, "user_id" to user.id,
            "amount" to amount, "purpose" to "wallet_topup", "card" to "${b["brand"].asText() ?: "Card"} ${b["last4"].asText() ?: ""}".trim(),
            "status" to "UNPAID", "created_at" to isoTime()))
        ok(mapOf("mode" to "live", "payment_id" to id, "amount" to amount), "Complete the payment to add money")
    }
    // The gateway's payment status: unpaid until markPaymentPaid.
    server.get("payment/([^/]+)") { r ->
        val p = state.money.payments[r.group(1)] ?: return@get fail("Payment not found")
        ok(p.filterKeys { it != "user_id" })
    }
    // MFS top-up: the TrxID waits for admin approval; the balance does not move.
    server.post("wallet/topup/mfs") { r ->
        val b = r.body
        val user = server.tokenUser(r) ?: return@post fail("Please log in again")
        val amount = b["amount"].asDouble() ?: return@post fail("Invalid amount")
        val trxId = b["trx_id"].asText() ?: return@post fail("TrxID is required")
        if (state.money.mfsTopUps.any { it["trx_id"] == trxId }) return@post fail("This TrxID was already submitted")
        state.money.mfsTopUps.add(linkedMapOf("user_id" to user.id, "amount" to amount, "provider" to b["provider"].asText(),
            "trx_id" to trxId, "status" to "PENDING", "created_at" to isoTime()))
        ok(mapOf("status" to "PENDING", "trx_id" to trxId), "Top-up submitted for approval")
    }

    // Blockchain deposit: the admin address and rate, then a tx hash that waits for confirmation (no credit yet).
    server.get("wallet/address") { ok(mapOf("address" to state.money.depositAddress, "network" to state.money.depositNetwork)) }
    server.get("wallet/blockchain/rate") { ok(mapOf("rate" to state.money.usdtRateBdt)) }
    server.post("wallet/deposit/blockchain") { r ->
        val b = r.body
        val user = server.tokenUser(r) ?: return@post fail("Please log in again")
        val amount = b["amountBdt"].asDouble() ?: return@post fail("Invalid amount")
        val hash = b["txHash"].asText() ?: return@post fail("Transaction hash is required")
        if (amount <= 0) return@post fail("Invalid amount")
        if (state.money.blockchainDeposits.any { it["tx_hash"] == hash }) return@post fail("This transaction was already submitted")
        state.money.blockchainDeposits.add(linkedMapOf("user_id" to user.id, "amount_bdt" to amount, "tx_hash" to hash,
            "network" to b["network"].asText(), "address" to b["address"].asText(), "status" to "PENDING",
            "created_at" to isoTime()))
        ok(mapOf("status" to "PENDING", "tx_hash" to hash), "Deposit submitted — waiting for confirmation")
    }

    server.get("wallet/loan/offers") { ok(loanOffers) }
    server.get("wallet/loan/applications/(\\d+)") { r ->
        val uid = r.group(1).toInt()
        ok(state.money.loanApplications.filter { it["user_id"] == uid })
    }
    server.post("wallet/loan/apply") { r ->
        val b = r.body
        val user = server.tokenUser(r) ?: state.user(b["user_id"].asInt()) ?: return@post fail("Please log in again")
        if (user.pin == null || user.pin != b["pin"].asText()) return@post fail("Incorrect PIN")
        val offer = loanOffers.firstOrNull { it["id"] == b["offer_id"].asText() } ?: return@post fail("Loan offer not found")
        val amount = b["amount"].asDouble() ?: return@post fail("Invalid amount")
        val min = offer["min_amount"].asDouble()!!
        val max = offer["max_amount"].asDouble()!!
        if (amount < min || amount > max) return@post fail("Amount must be between ৳${min.toLong()} and ৳${max.toLong()}")
        if (state.money.loanApplications.any { it["user_id"] == user.id && it["offer_id"] == offer["id"] && it["status"] == "pending" })
            return@post fail("You already have a pending application for this offer. Wait for admin review.")
        val now = isoTime()
        val app = Collections.synchronizedMap(linkedMapOf<String, Any?>("id" to "LN" + (7000 + state.money.loanApplications.size + 1),
            "user_id" to user.id, "offer_id" to offer["id"], "offer_title" to offer["title"], "amount" to amount,
            "months" to b["months"].asInt(), "purpose" to b["purpose"].asText(), "interest_rate" to b["interest_rate"].asDouble(),
            "emi" to b["emi"].asDouble(), "processing_fee" to b["processing_fee"].asDouble(),
            "total_repayable" to b["total_repayable"].asDouble(), "card_last4" to b["card_last4"].asText(),
            "status" to "pending", "created_at" to now, "updated_at" to now))
        state.money.loanApplications.add(app)
        ok(app.filterKeys { it != "user_id" }, "Your loan request was sent to admin. You will be notified after review.")
    }
}

/**
 * Test-only: the gateway reports the payment paid (as its webhook would), and a wallet top-up is credited.
 * Returns false when there is no such unpaid payment.
 */
fun StandInServer.markPaymentPaid(paymentId: String): Boolean {
    val p = state.money.payments[paymentId] ?: return false
    synchronized(state) {
        if (p["status"] != "UNPAID") return false
        p["status"] = "PAID"
        p["paid_at"] = isoTime()
        val user = state.user(p["user_id"].asInt()) ?: return false
        val amount = p["amount"].asDouble() ?: return false
        user.balance += amount
        state.record(user.id, "add money", "Add Money", "Card top-up ${p["card"]}", amount, null, rail = "card")
    }
    return true
}
