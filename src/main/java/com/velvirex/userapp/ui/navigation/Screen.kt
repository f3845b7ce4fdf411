/*
 * Defines every navigation destination as a singleton of one sealed class, each holding the route
 * pattern the navigation graph registers. Destinations with arguments add createRoute functions
 * that fill the pattern's placeholders in the same order and with the same query keys, so a
 * pattern and its builder must change together. Free text such as names, phones, accounts and
 * avatars goes through URLEncoder, while ids are usually inserted raw. Wallet PIN routes are built
 * by WalletPinGate rather than here.
 */
package com.velvirex.userapp.ui.navigation

sealed class Screen(val route: String) {

    /* ---------------- AUTH ---------------- */

    object Splash : Screen("splash")
    object Welcome : Screen("welcome")
    object SignUp : Screen("signup")
    object Login : Screen("login")
    object OTP : Screen("otp")

    object PhoneVerification : Screen("phone_verification")
    /**
     * The phone is encoded, so a leading '+' becomes %2B and is not read back as a space.
     */
    object BindPhoneOtp : Screen("bind_phone_otp/{phone}") {
        fun createRoute(phone: String) = "bind_phone_otp/${java.net.URLEncoder.encode(phone, "UTF-8")}"
    }

    object PinSetup : Screen("pin_setup")
    object BiometricSetup : Screen("biometric_setup")

    object ForgotPassword : Screen("forgot_password/{account}") {
        /**
         * A blank account is replaced by "_" so the {account} segment is never empty;
         * createRoute() gives "forgot_password/_".
         */
        fun createRoute(account: String = "") =
            "forgot_password/${java.net.URLEncoder.encode(account.ifBlank { "_" }, "UTF-8")}"
    }

    object ForgotOtp : Screen("forgot_otp/{account}/{channel}?destination={destination}") {
        fun createRoute(
            account: String,
            channel: String,
            destination: String = account,
        ) = "forgot_otp/" +
            "${java.net.URLEncoder.encode(account, "UTF-8")}/" +
            "${java.net.URLEncoder.encode(channel, "UTF-8")}" +
            "?destination=${java.net.URLEncoder.encode(destination.ifBlank { account }, "UTF-8")}"
    }

    object ResetPin : Screen("reset_pin/{account}/{otp}") {
        /**
         * The OTP is encoded like the account, so any character in it stays inside its own path
         * segment.
         */
        fun createRoute(account: String, otp: String) =
            "reset_pin/${java.net.URLEncoder.encode(account, "UTF-8")}/" +
                java.net.URLEncoder.encode(otp, "UTF-8")
    }

    // Profile / Account
    object Profile : Screen("profile")
    object EditProfile : Screen("edit_profile")
    object OrderHistory : Screen("order_history")
    object Wishlist : Screen("wishlist")
    object Support : Screen("support")
    object Settings : Screen("settings")

    // Wallet
    object Wallet        : Screen("wallet")
    object WalletPin     : Screen("wallet_pin?purpose={purpose}&subtitle={subtitle}") {
        const val PURPOSE_OPEN_WALLET = "open_wallet"
        const val PURPOSE_AUTHORIZE   = "authorize"
        const val RESULT_KEY          = "wallet_pin_result"

        /**
         * The pattern above lists purpose and subtitle, but the actual query string comes from
         * WalletPinGate.createRoute, so both must stay aligned.
         */
        fun createRoute(
            purpose: String = PURPOSE_OPEN_WALLET,
            subtitle: String? = null,
        ) = com.velvirex.userapp.ui.auth.WalletPinGate.createRoute(purpose, subtitle)
    }

    /* ---------------- HOME ---------------- */

    object Home : Screen("home")
    object Shop : Screen("shop")
    object Notifications : Screen("notifications")
    object FindCar : Screen("ride_service")
    object SendPackage : Screen("courier_service")
    object RentApartment : Screen("booking_service")

    /**
     * orderId is inserted unencoded, so it must not contain '/', '?' or '&'.
     */
    object LiveRide : Screen("ride_active/{orderId}") {
        fun createRoute(orderId: String) = "ride_active/$orderId"
    }

    /**
     * Same pattern as CourierActive; this builder does not trim the id, CourierActive does.
     */
    object LiveCourier : Screen("courier_active/{orderId}") {
        fun createRoute(orderId: String) = "courier_active/$orderId"
    }

    /* ---------------- CART / SHOP ---------------- */

    object Cart : Screen("cart")

    object Checkout : Screen("checkout/{total}") {
        /**
         * The total is written with Double.toString, so 12.5 gives "checkout/12.5", 100.0 gives
         * "checkout/100.0" and 1.0E7 keeps exponent form; the receiver has to parse it as a
         * Double.
         */
        fun createRoute(total: Double) = "checkout/$total"
    }

    object OrderSuccess : Screen("order_success/{orderId}") {
        fun createRoute(orderId: String) = "order_success/$orderId"
    }

    object ProductDetail : Screen("product_detail/{productId}") {
        fun createRoute(productId: String) = "product_detail/$productId"
    }

    /* ---------------- CHAT ---------------- */

    object ChatList : Screen("chat_list")

    object Chat : Screen(
        "chat/{userId}/{userName}?avatar={avatar}&orderId={orderId}&userType={userType}&groupId={groupId}",
    ) {
        /**
         * avatar is always emitted, empty when null, while orderId (trimmed) and groupId are
         * appended only when not blank. userType passes through CallTypes.canonical before
         * encoding.
         */
        fun createRoute(
            userId: Int,
            userName: String,
            avatar: String? = null,
            orderId: String? = null,
            userType: String = "user",
            groupId: String? = null,
        ): String {
            // URLEncoder uses form encoding, so "Ann Lee" becomes "Ann+Lee".
            val encodedName = java.net.URLEncoder.encode(userName, "UTF-8")
            val encodedAvatar = avatar
                ?.let { java.net.URLEncoder.encode(it, "UTF-8") }
                .orEmpty()
            // Whitespace around the id is removed, and an id of only spaces counts as absent.
            val normalizedOrderId = orderId
                ?.trim()
                ?.takeIf { it.isNotBlank() }
            val orderSuffix = normalizedOrderId?.let {
                "&orderId=${java.net.URLEncoder.encode(it, "UTF-8")}"
            }.orEmpty()
            val encodedUserType = java.net.URLEncoder.encode(
                com.velvirex.userapp.utils.CallTypes.canonical(userType),
                "UTF-8",
            )
            // Unlike orderId, groupId is not trimmed, only dropped when blank.
            val groupSuffix = groupId
                ?.takeIf { it.isNotBlank() }
                ?.let { "&groupId=${java.net.URLEncoder.encode(it, "UTF-8")}" }
                .orEmpty()
            // Example: (7, "Ann Lee", orderId = " 42 ") yields
            // "chat/7/Ann+Lee?avatar=&orderId=42&userType=…" with the canonical user type and no
            // groupId suffix.
            return "chat/$userId/$encodedName?avatar=$encodedAvatar$orderSuffix&userType=$encodedUserType$groupSuffix"
        }

        /** Order chat with the rider or service person; mode is the partner's user type. */
        fun createRoute(otherUserId: Int, otherUserName: String, orderId: String?, mode: String): String =
            createRoute(userId = otherUserId, userName = otherUserName, orderId = orderId, userType = mode)

        /** Order chat; role is the partner's user type. */
        fun createRoute(userId: Int, userName: String, orderId: String?, role: String, avatar: String? = null): String =
            createRoute(userId = userId, userName = userName, avatar = avatar, orderId = orderId, userType = role)
    }

    object CreateGroupChat : Screen("create_group_chat/{seedUserId}") {
        fun createRoute(seedUserId: Int) = "create_group_chat/$seedUserId"
    }

    /* ---------------- MEDICAL / ORDERS ---------------- */

    object MedicalService : Screen("medical_service")

    /**
     * The category id goes in raw; only the display name is encoded into the query.
     */
    object MedicalCategory : Screen("medical_category/{categoryId}?name={name}") {
        fun createRoute(
            categoryId: String,
            name: String,
        ) = "medical_category/$categoryId?name=${java.net.URLEncoder.encode(name, "UTF-8")}"
    }

    object MedicalDoctor : Screen("medical_doctor/{doctorId}") {
        fun createRoute(doctorId: String) = "medical_doctor/$doctorId"
    }

    object MedicalPayment : Screen("medical_payment")

    object MedicalWaiting : Screen("medical_waiting/{appointmentId}") {
        fun createRoute(appointmentId: String) = "medical_waiting/$appointmentId"
    }

    object MedicalPrescription : Screen("medical_prescription")
    object MedicalReview : Screen("medical_review")

    /**
     * Shares "courier_active/{orderId}" with LiveCourier; here surrounding spaces are trimmed, so
     * " 9 " gives "courier_active/9".
     */
    object CourierActive : Screen("courier_active/{orderId}") {
        fun createRoute(orderId: String): String {
            val normalizedOrderId = orderId.trim()
            return "courier_active/$normalizedOrderId"
        }
    }

    object ShopOrderDetail : Screen("shop_order/{orderId}") {
        /**
         * Only one leading '#' is removed before encoding: "#A12" gives "shop_order/A12", "##A"
         * gives "shop_order/%23A".
         */
        fun createRoute(orderId: String) = "shop_order/${java.net.URLEncoder.encode(orderId.removePrefix("#"), "UTF-8")}"
    }

    /* ---------------- SETTINGS SUB-SCREENS ---------------- */

    object ChangePin         : Screen("change_password")
    object SecurityPrivacy   : Screen("security_privacy")
    object Storage           : Screen("storage")
    object DeleteAccount     : Screen("delete_account")

    /* ---------------- CALL ---------------- */

    object Call : Screen("call/{roomId}/{receiverId}/{receiverType}/{isCaller}/{callType}?name={name}&image={image}") {
        /**
         * All five path values are inserted unencoded, and isCaller renders as "true" or "false".
         * The name and image keys are always present, even when empty.
         */
        fun createRoute(
            roomId: String,
            receiverId: String,
            receiverType: String,
            isCaller: Boolean,
            callType: String,
            name: String? = null,
            image: String? = null
        ): String {
            // Null maps to an empty string rather than "null", so a missing name yields
            // "?name=&image=…".
            val enc: (String?) -> String = { v ->
                if (v != null) java.net.URLEncoder.encode(v, "UTF-8") else ""
            }
            return "call/$roomId/$receiverId/$receiverType/$isCaller/$callType" +
                "?name=${enc(name)}&image=${enc(image)}"
        }
    }
}
