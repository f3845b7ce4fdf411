/*
 * Holds one account's profile, wallet, verification and session data as Gson maps it from JSON
 * keys, where alternate names let the id, cover image, user type and token be read under several
 * spellings. A few fields are kept in private nullable backing fields and exposed through non-null
 * properties that substitute a fixed default when the stored value is null, as a JSON null would
 * leave it. The helper methods combine the verification and PIN flags into yes/no decisions and
 * display labels for callers, and implementing Serializable lets the whole object be passed as one
 * value.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * and keys missing from the JSON keep these defaults.
 */
data class User(
    @SerializedName("user_id", alternate = ["id", "userId"]) var userId: Int = 0,
    @SerializedName("full_name") var fullName: String? = null,
    @SerializedName("first_name") var firstName: String? = null,
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("date_of_birth") var dateOfBirth: String? = null,
    @SerializedName("profile_image") var profileImage: String? = null,
    @SerializedName("cover_image", alternate = ["coverImage", "cover_url", "coverUrl"])
    var coverImage: String? = null,
    @SerializedName("profile_for") var profileFor: String? = null,
    @SerializedName("gender") var gender: String? = null,
    @SerializedName("mother_tongue") var motherTongue: String? = null,
    @SerializedName("address") var address: String? = null,
    @SerializedName("current_location_address") var currentLocationAddress: String? = null,
    @SerializedName("current_latitude") var currentLatitude: Double? = null,
    @SerializedName("current_longitude") var currentLongitude: Double? = null,
    @SerializedName("verified") private var _verified: Boolean? = false,
    @SerializedName("balance") var balance: Double? = 0.0,
    @SerializedName("user_type", alternate = ["userType"]) var userType: String? = null,
    @SerializedName("kyc_status") private var _kycStatus: String? = "NOT_SUBMITTED",
    @SerializedName("rejection_reason") var rejectionReason: String? = null,
    @SerializedName("ranking") private var _ranking: String? = "Starter",
    @SerializedName("total_orders") private var _totalOrders: Int? = 0,
    @SerializedName("device_name") var deviceName: String? = null,
    @SerializedName("ip_address") var ipAddress: String? = null,
    @SerializedName("device_id") var deviceId: String? = null,
    @SerializedName("friendStatus") private var _friendStatus: String? = "none",
    @SerializedName("last_seen") var lastSeen: String? = null,
    @SerializedName("sv_balance") var svBalance: Double = 0.0,
    @SerializedName("reward_points") var rewardPoints: Int = 0,
    @SerializedName("my_referral_code") var myReferralCode: String? = null,
    @SerializedName("auth_provider") var authProvider: String? = null,
    @SerializedName("is_new_user") var isNewUser: Boolean? = false,
    @SerializedName("pin_set") var pinSet: Boolean? = null,
    @SerializedName("needs_pin_setup") var needsPinSetup: Boolean? = false,
    @SerializedName("kyc_verified_at") var kycVerifiedAt: String? = null,
    @SerializedName("oauth_placeholder_phone") var oauthPlaceholderPhone: Boolean? = false,
    @SerializedName("phone_verified") var phoneVerified: Boolean? = false,
    @SerializedName("requires_phone_verification") var requiresPhoneVerificationFlag: Boolean? = false,
    @SerializedName("public_user_id") var publicUserId: String? = null,
    @SerializedName("assurance_level") var assuranceLevel: Int? = null,
    @SerializedName("assurance_label") var assuranceLabel: String? = null,
    @SerializedName("account_completion") var accountCompletion: Int? = null,
    @SerializedName("email_verified") var emailVerified: Boolean? = false,
    @SerializedName("login_methods") var loginMethods: List<LoginMethod>? = null,
    @SerializedName("wallet_locked") var walletLocked: Boolean? = null,
    @SerializedName("wallet_status") var walletStatus: String? = null,
    @SerializedName("next_required_step") var nextRequiredStep: String? = null,
    @SerializedName("google_phone_hint") var googlePhoneHint: String? = null,
    @SerializedName("transaction_pin_set") var transactionPinSet: Boolean? = null,
    @SerializedName("national_id") var nationalId: String? = null,
    @SerializedName("bio") var bio: String? = null,
    @SerializedName("profileLocked") var profileLocked: Boolean? = false,
    @SerializedName("phonePublic") var phonePublic: Boolean? = false,
    @SerializedName("emailPublic") var emailPublic: Boolean? = false,
    @SerializedName("access_token", alternate = ["token", "accessToken"])
    var accessToken: String? = null
) : Serializable {

    // True when the server asks for setup, when pinSet is explicitly false, or for a new user
    // whose pinSet is not true; for example isNewUser=true with pinSet=null gives true, while an
    // existing user with pinSet=null and needsPinSetup=false gives false.
    fun requiresPinSetup(): Boolean {
        return needsPinSetup == true || (pinSet == false) || (isNewUser == true && pinSet != true)
    }

    // The server flag decides first; otherwise verification is needed only when the phone is not
    // confirmed verified and is either a placeholder or null or blank, so phoneVerified=null with
    // phone="" gives true, while phoneVerified=true with a blank phone gives false unless the flag
    // is set.
    fun requiresPhoneVerification(): Boolean {
        return requiresPhoneVerificationFlag == true ||
            (phoneVerified != true &&
                (oauthPlaceholderPhone == true || phone.isNullOrBlank()))
    }

    // The isNullOrBlank check runs before phone!!, so the non-null assertion is reached only with
    // a non-blank number; an unverified but present phone still shows "Not Verified".
    fun displayPhoneLabel(): String {
        return if (phoneVerified == true && !phone.isNullOrBlank()) phone!! else "Not Verified"
    }

    // Unlike the phone label, this does not consult emailVerified: any non-blank email is returned
    // as is, and only a null or blank email yields "Not Verified".
    fun displayEmailLabel(): String {
        return email?.takeIf { it.isNotBlank() } ?: "Not Verified"
    }

    // This getter and the ones below repeat the constructor defaults, so a field set to null by
    // deserialization still reads as false, 0, "none", "NOT_SUBMITTED" or "Starter".
    var verified: Boolean
        get() = _verified ?: false
        set(value) { _verified = value }

    var totalOrders: Int
        get() = _totalOrders ?: 0
        set(value) { _totalOrders = value }

    var friendStatus: String
        get() = _friendStatus ?: "none"
        set(value) { _friendStatus = value }

    var kycStatus: String
        get() = _kycStatus ?: "NOT_SUBMITTED"
        set(value) { _kycStatus = value }

    var ranking: String
        get() = _ranking ?: "Starter"
        set(value) { _ranking = value }
}
