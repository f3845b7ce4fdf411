// Stand-in for the app's backend: auth & account endpoints (login, OTP send/verify, OAuth status, profile, device report).
package com.velvirex.stub

import java.time.Instant

fun registerAuth(server: StandInServer, state: State) {
    server.post("users/login") { login(it, state) }
    server.post("users/otp/send") { sendOtp(it, state) }
    server.post("users/otp/verify") { verifyOtp(it, state) }
    server.get("users/oauth/status") {
        ok(state.oauthProviders.mapValues { (_, v) -> LinkedHashMap(v) })
    }
    server.get("users/(\\d+)/profile") { r ->
        val user = state.user(r.group(1).toInt())
        if (user == null) fail("User not found") else ok(user.toJson())
    }
    server.post("users/device/report") { r ->
        val user = state.user(r.body["userId"].asInt() ?: r.body["user_id"].asInt()) ?: server.tokenUser(r)
        if (user == null) fail("User not found")
        else {
            val list = state.deviceReports.computeIfAbsent(user.id) { java.util.concurrent.CopyOnWriteArrayList() }
            val report = LinkedHashMap(r.body).apply { put("received_at", Instant.now().toString()) }
            list.add(report)
            ok(mapOf("user_id" to user.id, "report_id" to list.size, "received_at" to report["received_at"]), "Device report received")
        }
    }
}

private fun login(r: Req, state: State): Res {
    val b = r.body
    val phone = b["phone"].asText()
    val email = b["email"].asText()
    val pin = b["pin"].asText() ?: return fail("PIN is required")
    if (phone == null && email == null) return fail("Please enter your phone number or email")
    val user = state.findByAccount(phone) ?: state.findByAccount(email)
        ?: return fail("No account found with this phone number or email")
    if (user.pin == null) return fail("PIN not set for this account. Please reset your PIN.")
    if (user.pin != pin) return fail("Incorrect PIN")

    val deviceId = b["device_id"].asText()
    val newDevice = deviceId != null && user.devices.isNotEmpty() && deviceId !in user.devices
    if (user.requireDeviceOtp || newDevice) {
        val code = b["device_otp"].asText()
            ?: return fail("New device detected. Enter the verification code sent to your phone or email.",
                mapOf("requires_device_otp" to true))
        val rec = state.latestOtp("login_device", phone, email, user.phone, user.email)
        if (rec == null || rec.used || rec.expired() || rec.code != code)
            return fail("Invalid or expired device verification code", mapOf("requires_device_otp" to true))
        rec.used = true
        user.requireDeviceOtp = false
    }
    if (deviceId != null) user.devices.add(deviceId)
    user.lastDeviceId = deviceId
    user.lastDeviceName = b["device_name"].asText()
    user.lastIp = b["ip_address"].asText()
    user.lastLoginAt = Instant.now().toString()
    val data = user.toJson()
    data["access_token"] = state.issueToken(user.id)
    return ok(data, "Login successful")
}

private fun sendOtp(r: Req, state: State): Res {
    val b = r.body
    val account = b["account"].asText() ?: return fail("Account is required")
    val channel = (b["channel"].asText() ?: "sms").lowercase()
    val purpose = b["purpose"].asText() ?: return fail("Purpose is required")
    val email = b["email"].asText()
    if (channel !in setOf("sms", "whatsapp", "email")) return fail("Unsupported channel: $channel")
    if (channel == "email" && state.settings["email_otp_enabled"] == false) return fail("Email OTP is currently disabled")
    if (channel != "email" && state.settings["sms_otp_enabled"] == false) return fail("SMS OTP is currently disabled")

    val existing = state.findByAccount(account) ?: state.findByAccount(email)
    var user: UserRecord? = null
    when (purpose) {
        "signup" -> if (existing != null) return fail("An account with this phone number or email already exists. Please log in.")
        "forgot_pin", "login_device" -> user = existing ?: return fail("No account found with this phone number or email")
        "bind_phone" -> {
            user = state.user(b["userId"].asInt()) ?: return fail("User not found")
            if (existing != null && existing.id != user.id) return fail("This phone number is already linked to another account")
        }
        "save_card" -> user = state.user(b["userId"].asInt()) ?: existing
    }
    val destination = if (channel == "email") (email ?: account) else account
    if (channel == "email" && !destination.contains('@')) return fail("A valid email address is required")

    val rec = state.issueOtp(account, purpose, channel, destination, user?.id)
    val data = linkedMapOf<String, Any?>(
        "delivery" to channel,
        "destination" to maskDestination(destination),
        "expires_in" to State.OTP_TTL_MS / 1000,
    )
    if (channel == "email") data["inbox_hint"] = "Check your Inbox, and Spam if it is not there"
    if (purpose == "forgot_pin" && user != null) data["resolved_account"] = user.phone ?: user.email
    if (state.exposeDebugOtp) data["debug_otp"] = rec.code
    return ok(data, "Verification code sent to ${maskDestination(destination)}")
}

private fun verifyOtp(r: Req, state: State): Res {
    val b = r.body
    val account = b["account"].asText() ?: return fail("Account is required")
    val otp = b["otp"].asText() ?: return fail("Verification code is required")
    val purpose = b["purpose"].asText() ?: return fail("Purpose is required")
    val rec = state.latestOtp(purpose, account, b["email"].asText())
        ?: return fail("No verification code was requested for this account")
    if (rec.used || rec.expired()) return fail("The verification code has expired. Please request a new one.")
    if (rec.code != otp) return fail("Invalid verification code")
    rec.verified = true
    return ok(mapOf("verified" to true, "purpose" to purpose, "account" to rec.account), "Verification successful")
}
