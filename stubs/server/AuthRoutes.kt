// Stand-in for the app's backend: auth & account endpoints (login, sign-up, OTP send/verify, PINs, phone binding,
// account deletion, OAuth status and Google sign-in, profile, device report).
package com.velvirex.stub

import java.util.UUID

fun registerAuth(server: StandInServer, state: State) {
    server.post("users/login") { login(it, state) }
    server.post("users/otp/send") { sendOtp(it, state) }
    server.post("users/otp/verify") { verifyOtp(it, state) }
    server.post("users/signup") { signup(it, state) }
    server.post("users/pin/set") { r ->
        val user = state.user(r.body["userId"].asInt()) ?: return@post fail("User not found")
        val pin = r.body["pin"].asText()
        if (pin == null || !PIN.matches(pin)) return@post fail("PIN must be 5 digits")
        user.pin = pin
        ok(user.toJson(), "PIN set successfully")
    }
    server.post("users/pin/verify") { r ->
        val user = state.user(r.body["userId"].asInt()) ?: return@post fail("User not found")
        when (user.pin) {
            null -> fail("PIN not set for this account")
            r.body["pin"].asText() -> ok(mapOf("verified" to true), "PIN verified")
            else -> fail("Incorrect PIN")
        }
    }
    server.post("users/pin/change") { r ->
        val user = state.user(r.body["userId"].asInt()) ?: return@post fail("User not found")
        val newPin = r.body["new_pin"].asText()
        when {
            user.pin == null -> fail("PIN not set for this account")
            user.pin != r.body["current_pin"].asText() -> fail("Current PIN is incorrect")
            newPin == null || !PIN.matches(newPin) -> fail("New PIN must be 5 digits")
            else -> { user.pin = newPin; ok(user.toJson(), "PIN changed successfully") }
        }
    }
    server.post("users/pin/reset") { r ->
        val b = r.body
        val account = b["account"].asText() ?: return@post fail("Account is required")
        val newPin = b["new_pin"].asText()
        if (newPin == null || !PIN.matches(newPin)) return@post fail("New PIN must be 5 digits")
        val rec = state.latestOtp("forgot_pin", account)
        if (rec == null || rec.used || rec.expired() || rec.code != b["otp"].asText())
            return@post fail("Invalid or expired verification code")
        val user = state.user(rec.userId) ?: state.findByAccount(account) ?: return@post fail("User not found")
        rec.used = true
        user.pin = newPin
        ok(null, "PIN reset successfully. Please log in with your new PIN.")
    }
    server.post("users/phone/bind") { r ->
        val b = r.body
        val user = state.user(b["userId"].asInt()) ?: return@post fail("User not found")
        val phone = b["phone"].asText()?.let(::normalizePhone) ?: return@post fail("Phone number is required")
        val other = state.findByAccount(phone)
        if (other != null && other.id != user.id) return@post fail("This phone number is already linked to another account")
        val rec = state.latestOtp("bind_phone", phone)
        if (rec == null || rec.used || rec.expired() || rec.code != b["otp"].asText())
            return@post fail("Invalid or expired verification code")
        rec.used = true
        user.phone = phone
        user.phoneVerified = true
        ok(user.toJson(), "Phone number verified")
    }
    server.post("users/account/delete") { r ->
        val user = state.user(r.body["userId"].asInt()) ?: return@post fail("User not found")
        if (user.pin != r.body["pin"].asText()) return@post fail("Incorrect PIN")
        state.users.remove(user.id)
        state.tokens.values.removeAll { it == user.id }
        state.deletedAccounts[user.id] = r.body["reason"].asText()
        ok(null, "Your account has been deleted")
    }
    server.post("users/oauth") { oauthLogin(it, state) }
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
            val report = LinkedHashMap(r.body).apply { put("received_at", isoTime()) }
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
    user.lastLoginAt = isoTime()
    val data = user.toJson()
    data["access_token"] = state.issueToken(user.id)
    return ok(data, "Login successful")
}

private val PIN = Regex("\\d{5}")

/**
 * Google sign-in with an ID token this server issued. A new e-mail gets an account without PIN (the app sets one);
 * an account already signed in with Google logs in; a local account with the same e-mail must prove ownership first.
 */
private fun oauthLogin(r: Req, state: State): Res {
    val b = r.body
    if (b["provider"].asText() != "google") return fail("Sign-in provider not configured")
    val (email, name) = state.googleIdTokens[b["idToken"].asText()]
        ?: return fail("Invalid Google token")
    var user = state.findByAccount(email)
    if (user != null && user.authProvider != "google") {
        return fail("An account with this e-mail already exists. Please verify ownership to continue with that account.",
            mapOf("requires_link_verification" to true, "challenge_id" to UUID.randomUUID().toString(), "methods" to listOf("pin")))
    }
    val isNew = user == null
    if (user == null) {
        user = state.user(state.addUser(null, email, name, null))!!
        user.authProvider = "google"
        user.emailVerified = true
    }
    user.lastLoginAt = isoTime()
    val data = user.toJson()
    data["is_new_user"] = isNew
    data["oauth_placeholder_phone"] = user.phone == null
    data["access_token"] = state.issueToken(user.id)
    return ok(data, "Login successful")
}

/** Creates the account once its signup OTP was verified (the app sends the PIN from its PIN step). */
private fun signup(r: Req, state: State): Res {
    val b = r.body
    val phone = b["mobile"].asText() ?: b["phone"].asText()
    val email = b["email"].asText()
    val name = b["name"].asText() ?: return fail("Name is required")
    if (phone == null && email == null) return fail("Phone number or email is required")
    if (state.findByAccount(phone) != null || state.findByAccount(email) != null)
        return fail("An account with this phone number or email already exists. Please log in.")
    val rec = state.latestOtp("signup", phone, email)
    if (rec == null || !rec.verified || rec.used) return fail("Please verify your phone number or email first")
    val pin = b["pin"].asText() ?: b["password"].asText()
    if (pin != null && !PIN.matches(pin)) return fail("PIN must be 5 digits")
    rec.used = true
    val user = state.user(state.addUser(phone, email, name, pin))!!
    user.gender = b["gender"].asText()
    user.dateOfBirth = b["dob"].asText()
    user.address = b["address"].asText()
    user.emailVerified = rec.channel == "email"
    user.phoneVerified = phone != null && rec.channel != "email"
    b["device_id"].asText()?.let { user.devices.add(it); user.lastDeviceId = it }
    user.lastDeviceName = b["device_name"].asText()
    val data = user.toJson()
    data["is_new_user"] = true
    data["access_token"] = state.issueToken(user.id)
    return ok(data, "Account created successfully")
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
