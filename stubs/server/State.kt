// Stand-in for the app's backend: the in-memory state (users, OTPs, tokens, settings, links, presence) the routes compute from.
package com.velvirex.stub

import java.security.SecureRandom
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class UserRecord(val id: Int, var fullName: String?, var phone: String?, var email: String?, var pin: String?) {
    var userType = "user"
    var profileImage: String? = null
    var gender: String? = null
    var dateOfBirth: String? = null
    var address: String? = null
    var coverImage: String? = null
    var profileFor: String? = null
    var motherTongue: String? = null
    var bio: String? = null
    var profileLocked = false; var phonePublic = false; var emailPublic = false
    var rewardPoints = 0
    var balance = 0.0
    var kycStatus = "NOT_SUBMITTED"
    var phoneVerified = !phone.isNullOrBlank()
    var emailVerified = false
    var authProvider = "local"
    val createdAt: String = isoTime()

    /** Set by a test: the next login from a device not yet verified needs a login_device OTP. */
    var requireDeviceOtp = false
    /** Device ids this user has logged in from (after the first login, a new one needs an OTP). */
    val devices: MutableSet<String> = ConcurrentHashMap.newKeySet()
    var lastDeviceName: String? = null
    var lastDeviceId: String? = null
    var lastIp: String? = null
    var lastLoginAt: String? = null

    /** The JSON of models.User. */
    fun toJson(): MutableMap<String, Any?> = linkedMapOf(
        "user_id" to id,
        "full_name" to fullName,
        "first_name" to fullName?.trim()?.substringBefore(' '),
        "phone" to phone,
        "email" to email,
        "date_of_birth" to dateOfBirth,
        "profile_image" to profileImage,
        "gender" to gender,
        "address" to address,
        "cover_image" to coverImage,
        "profile_for" to profileFor,
        "mother_tongue" to motherTongue,
        "bio" to bio,
        "profileLocked" to profileLocked, "phonePublic" to phonePublic, "emailPublic" to emailPublic,
        "reward_points" to rewardPoints,
        "my_referral_code" to "VX$id",
        "user_type" to userType,
        "kyc_status" to kycStatus,
        "verified" to (kycStatus == "VERIFIED"),
        "balance" to balance,
        "auth_provider" to authProvider,
        "is_new_user" to false,
        "pin_set" to (pin != null),
        "needs_pin_setup" to (pin == null),
        "phone_verified" to phoneVerified,
        "email_verified" to emailVerified,
        "device_id" to lastDeviceId,
        "device_name" to lastDeviceName,
        "ip_address" to lastIp,
        "created_at" to createdAt,
    )
}

class OtpRecord(val account: String, val purpose: String, val channel: String, val destination: String,
                val code: String, val userId: Int?) {
    val issuedAt = System.currentTimeMillis()
    @Volatile var verified = false
    @Volatile var used = false
    fun expired() = System.currentTimeMillis() - issuedAt > State.OTP_TTL_MS
}

class State {
    val users = ConcurrentHashMap<Int, UserRecord>()
    private val nextUserId = AtomicInteger(1001)
    /** Access token -> user id. */
    val tokens = ConcurrentHashMap<String, Int>()
    /** Every OTP issued, in order: the delivery record tests read codes from. */
    val otps = CopyOnWriteArrayList<OtpRecord>()
    /** Whether users/otp/send returns the code as data.debug_otp (as a debug backend does). */
    @Volatile var exposeDebugOtp = true

    /** GET app/settings (keys of models.AppSettings). */
    val settings: MutableMap<String, Any?> = java.util.Collections.synchronizedMap(linkedMapOf(
        "appName" to "VELVIREX",
        "logoUrl" to null,
        "maintenanceMode" to false,
        "google_maps_key" to "",
        "location_hybrid_mode" to false,
        "location_primary_provider" to "osm",
        "support_hotline" to "16000",
        "sms_otp_enabled" to true,
        "email_otp_enabled" to true,
        "signup_requirement" to "MOBILE",
        "mfs_settings" to mapOf("limits" to mapOf(
            "user" to mapOf("daily" to 25000, "monthly" to 200000, "max_txn" to 10000, "charge" to 0),
            "user_kyc" to mapOf("daily" to 100000, "monthly" to 1000000, "max_txn" to 50000, "charge" to 0),
        )),
    ))

    /** GET users/oauth/status: sign-in providers (Google's ID tokens come from the device stand-in; Facebook is not rebuilt). */
    val oauthProviders: MutableMap<String, MutableMap<String, Any?>> = java.util.Collections.synchronizedMap(linkedMapOf<String, MutableMap<String, Any?>>(
        "google" to linkedMapOf<String, Any?>("configured" to true),
        "facebook" to linkedMapOf<String, Any?>("configured" to false),
    ))

    /** Notification rows (the JSON of models.Notification plus the invitation's status), all users. */
    val notifications = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    private val nextNotificationId = AtomicInteger(1)

    /** Records a notification for the user, as the events that cause one do. */
    fun notify(userId: Int, type: String, title: String, message: String, relatedId: Int? = null, metadata: String? = null): Int {
        val id = nextNotificationId.getAndIncrement()
        notifications.add(java.util.Collections.synchronizedMap(linkedMapOf<String, Any?>(
            "id" to id, "user_id" to userId, "notification_type" to type, "title" to title, "message" to message,
            "is_read" to false, "related_id" to relatedId, "metadata" to metadata, "created_at" to isoTime(),
        )))
        return id
    }

    /** GET home/banners: the home slider (models.SliderItem). */
    val homeBanners = CopyOnWriteArrayList<Map<String, Any?>>()
    /** GET app/version: the latest published build (models.AppVersionInfo); none by default. */
    @Volatile var appRelease: Map<String, Any?>? = null

    /** Wallet history entries of every user, in order (models.Transaction plus user_id). */
    val walletTx = CopyOnWriteArrayList<Map<String, Any?>>()
    /** Support tickets, in order. */
    val tickets = CopyOnWriteArrayList<Map<String, Any?>>()
    /** Legal pages: slug -> (title, body), as the CMS holds them. */
    val legalPages = ConcurrentHashMap(mapOf(
        "about" to ("About us" to "VELVIREX brings wallet, rides, shopping, chat and services into one app."),
        "terms" to ("Terms & Conditions" to "By using the app you agree to use its services lawfully and to keep your PIN secret."),
        "privacy" to ("Privacy Policy" to "We keep your account data to run the services you use and never sell it."),
    ))
    /** Promotional stories (the JSON of models.PromotionalStory). */
    val promotions = CopyOnWriteArrayList<Map<String, Any?>>()
    /** Who saw and who liked which story: "storyId:userId". */
    val storyViews: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val storyLikes: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** Story highlights of every user (the JSON of models.StoryHighlightDto). */
    val highlights = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    /** Questions the AI server received. */
    val aiMessages = CopyOnWriteArrayList<Map<String, Any?>>()

    /** GET shop/config (keys of models.ShopConfig); cart_discount is the flat amount the cart takes off a non-empty cart. */
    val shopConfig: MutableMap<String, Any?> = java.util.Collections.synchronizedMap(linkedMapOf<String, Any?>(
        "enabled" to true,
        "default_delivery_fee" to 50.0,
        "min_order_amount" to 200.0,
        "free_shipping_threshold" to 4999.0,
        "commission_percentage" to 8.0,
        "maintenance_message" to null,
        "cart_discount" to 25.0,
    ))
    /** Shop categories (the JSON of models.ShopCategory). */
    val shopCategories = CopyOnWriteArrayList<Map<String, Any?>>(listOf(
        linkedMapOf("id" to "1", "name" to "Electronics", "icon" to "📱", "sort_order" to 1, "is_active" to true),
        linkedMapOf("id" to "2", "name" to "Fashion", "icon" to "👕", "sort_order" to 2, "is_active" to true),
        linkedMapOf("id" to "3", "name" to "Home", "icon" to "🏠", "sort_order" to 3, "is_active" to true),
    ))
    /** Shop stores (the JSON of models.ShopStore). */
    val shopStores = CopyOnWriteArrayList<Map<String, Any?>>(listOf(
        linkedMapOf("id" to "1", "name" to "Gadget Hub", "description" to "Phones, audio and accessories", "rating" to 4.6,
            "delivery_fee" to 50.0, "min_order" to 200.0, "is_verified" to true, "is_mall" to true, "image_url" to null),
        linkedMapOf("id" to "2", "name" to "Deshi Threads", "description" to "Cotton wear from local weavers", "rating" to 4.3,
            "delivery_fee" to 50.0, "min_order" to 200.0, "is_verified" to true, "is_mall" to false, "image_url" to null),
    ))
    /** Shop products (the JSON of models.ShopProduct); ids are whole numbers, as the product route needs. */
    val shopProducts = CopyOnWriteArrayList<MutableMap<String, Any?>>(listOf(
        shopProduct("101", "Wireless Earbuds", "Bluetooth 5.3 earbuds with a charging case", "Electronics", 1450.0, "1", "Gadget Hub", 25),
        shopProduct("102", "Power Bank 10000mAh", "Fast-charging power bank with two USB ports", "Electronics", 1200.0, "1", "Gadget Hub", 40),
        shopProduct("103", "Cotton Panjabi", "Hand-woven cotton panjabi", "Fashion", 1850.0, "2", "Deshi Threads", 12),
        shopProduct("104", "Nakshi Cushion Cover", "Embroidered cushion cover, 16 inch", "Home", 450.0, "2", "Deshi Threads", 30),
    ))
    /** Orders of every user, in order (the JSON of models.Order plus the shop timeline fields). */
    val orders = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    val nextOrderId = AtomicInteger(5001)

    /** Deleted accounts: user id -> the reason given. */
    val deletedAccounts = ConcurrentHashMap<Int, String?>()
    /** Smart links: code -> target URL. */
    val smartLinks = ConcurrentHashMap<String, String>()
    /** Push registrations: user id -> {fcm_token, device_id, registered_at}. */
    val pushTokens = ConcurrentHashMap<Int, Map<String, Any?>>()
    /** Device security reports per user, in order. */
    val deviceReports = ConcurrentHashMap<Int, CopyOnWriteArrayList<Map<String, Any?>>>()

    /** Socket.IO presence: user id -> socket session ids; last register/heartbeat/disconnect time. */
    val online = ConcurrentHashMap<Int, MutableSet<UUID>>()
    val userTypes = ConcurrentHashMap<Int, String>()
    val lastSeen = ConcurrentHashMap<Int, Long>()
    fun isOnline(userId: Int) = online[userId]?.isNotEmpty() == true

    // ---- users
    /** Test-facing: creates a user (PIN may be null = not set yet) and returns the id. */
    fun addUser(phone: String?, email: String?, name: String, pin: String?): Int {
        require(phone.isNullOrBlank() || findByAccount(phone) == null) { "phone already used: $phone" }
        require(email.isNullOrBlank() || findByAccount(email) == null) { "email already used: $email" }
        val id = nextUserId.getAndIncrement()
        users[id] = UserRecord(id, name, phone?.takeIf { it.isNotBlank() }?.let(::normalizePhone),
            email?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }, pin)
        return id
    }

    fun user(id: Int?): UserRecord? = id?.let { users[it] }

    /** A user by phone (any BD form) or e-mail. */
    fun findByAccount(account: String?): UserRecord? {
        val key = account?.let(::normalizeAccount)?.takeIf { it.isNotEmpty() } ?: return null
        return users.values.firstOrNull { u ->
            (u.phone != null && normalizePhone(u.phone!!) == key) || (u.email != null && u.email.equals(key, ignoreCase = true))
        }
    }

    /** Google ID tokens this server issued to the device's sign-in stand-in: token -> (e-mail, name). */
    val googleIdTokens = ConcurrentHashMap<String, Pair<String, String>>()

    fun issueGoogleIdToken(email: String, name: String): String =
        UUID.randomUUID().toString().also { googleIdTokens[it] = email.lowercase() to name }

    fun issueToken(userId: Int): String {
        val t = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "")
        tokens[t] = userId
        return t
    }

    // ---- OTPs
    fun issueOtp(account: String, purpose: String, channel: String, destination: String, userId: Int?): OtpRecord {
        val code = (100000 + random.nextInt(900000)).toString()
        return OtpRecord(normalizeAccount(account), purpose, channel, destination, code, userId).also { otps.add(it) }
    }

    /** The latest OTP issued for this purpose to any of the accounts, or to the user they name. */
    fun latestOtp(purpose: String, vararg accounts: String?): OtpRecord? {
        val keys = accounts.filterNotNull().map(::normalizeAccount).filter { it.isNotEmpty() }.toSet()
        val userIds = accounts.mapNotNull { findByAccount(it)?.id }.toSet()
        return otps.lastOrNull { it.purpose == purpose && (it.account in keys || (it.userId != null && it.userId in userIds)) }
    }

    /** Test-facing: the code last sent for (account, purpose). */
    fun lastOtpCode(account: String, purpose: String): String? = latestOtp(purpose, account)?.code

    companion object {
        const val OTP_TTL_MS = 10 * 60 * 1000L
        private val random = SecureRandom()
    }
}

/** A time as the backend sends it: ISO-8601 UTC with exactly three fraction digits ("…T14:43:52.494Z"). */
fun isoTime(t: Instant = Instant.now()): String = ISO_MILLIS.format(t)
private val ISO_MILLIS = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC)

/** BD mobile numbers in any form (+880 1XXX-XXXXXX, 8801XXXXXXXXX, 1XXXXXXXXX) -> 01XXXXXXXXX. */
fun normalizePhone(raw: String): String {
    var d = raw.filter { it.isDigit() }
    if (d.length == 13 && d.startsWith("880")) d = d.drop(2)
    if (d.length == 10 && d.startsWith("1")) d = "0$d"
    return d
}

/** An e-mail (lower-cased) or a phone number (normalised). */
fun normalizeAccount(raw: String): String {
    val t = raw.trim()
    return when {
        t.contains('@') -> t.lowercase()
        t.any { it.isDigit() } -> normalizePhone(t)
        else -> t.lowercase()
    }
}

/** "01712345678" -> "017*****678", "ab@x.com" -> "a***@x.com". */
fun maskDestination(d: String): String =
    if (d.contains('@')) d.take(1) + "***" + d.substring(d.indexOf('@'))
    else if (d.length > 6) d.take(3) + "*".repeat(d.length - 6) + d.takeLast(3) else d

private fun shopProduct(id: String, name: String, description: String, category: String, price: Double,
                        shopId: String, shopName: String, stock: Int): MutableMap<String, Any?> = java.util.Collections.synchronizedMap(linkedMapOf<String, Any?>(
    "id" to id, "name" to name, "description" to description, "category" to category, "unit" to "pc",
    "price" to price, "discount_percentage" to 0, "image_url" to null, "rating" to 4.5, "review_count" to 0,
    "merchant_id" to shopId, "merchant_name" to shopName, "sold_by" to shopName, "shop_id" to shopId,
    "shop_name" to shopName, "product_type" to "GENERAL", "stock_quantity" to stock, "merchant_verified" to true,
))
