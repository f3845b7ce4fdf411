/*
 * Gets sign-in tokens from Google and Facebook as suspend functions that either return a token
 * string or throw SocialAuthException with a user-facing message. For Google, getGoogleIdToken
 * checks the web client ID and tries Credential Manager first. On most failures it falls back to
 * legacy GoogleSignIn, trying silent sign-in and then the interactive flow, and mapGoogleFailure
 * turns the final legacy error into a message. For Facebook, getFacebookAccessToken reuses an
 * unexpired current token, or registers a one-shot callback and publishes its CallbackManager in
 * FacebookAuthBridge, clearing both on every outcome. Facebook app ID and client token can be
 * overridden through volatile fields that isFacebookConfigured reads ahead of the resource
 * strings.
 */
package com.velvirex.userapp.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.velvirex.userapp.R
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.security.MessageDigest
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Google + Facebook social sign-in.
 * Key names:
 * - Google Web client ID → `R.string.default_web_client_id`.
 * - Facebook App ID → `R.string.facebook_app_id` (can be overridden at runtime via [applyFacebookRuntimeConfig]).
 * - Facebook Client Token → `R.string.facebook_client_token` (can be overridden the same way).
 */
class AuthManager(private val context: Context) {

    /**
     * Instance-free helpers; mapGoogleFailure calls signingSha1 to put the fingerprint into its
     * misconfiguration message.
     */
    companion object {
        private const val TAG = "AuthManager"

        /** Logs the signing certificate SHA-1 so it can be added to Firebase Console. */
        fun logSigningSha1(context: Context? = null) {
            // The result is discarded; the Logcat line is written inside signingSha1, which
            // returns before logging when context is null.
            signingSha1(context)
        }

        /** SHA-1 of the signing cert, or null if it cannot be read. */
        fun signingSha1(context: Context? = null): String? {
            // With the default null argument nothing is read or logged and null comes back at
            // once.
            val ctx = context ?: return null
            return try {
                // API 28 (P) and later use GET_SIGNING_CERTIFICATES, older releases the deprecated
                // GET_SIGNATURES; the flag must match the field read below.
                val pkg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                } else {
                    @Suppress("DEPRECATION")
                    ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES)
                }
                // signingInfo may be null, which leaves sigs null and makes the method return
                // null.
                val sigs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pkg.signingInfo?.apkContentsSigners
                } else {
                    @Suppress("DEPRECATION")
                    pkg.signatures
                }
                val md = MessageDigest.getInstance("SHA-1")
                // Only the first signer is hashed; a null or empty signer array returns null
                // before digesting.
                val cert = sigs?.firstOrNull() ?: return null
                val sha1 = md.digest(cert.toByteArray())
                // Each byte becomes two uppercase hex digits, joined by colons: bytes 0x0A and -1
                // give "0A:FF", so a 20-byte SHA-1 gives 59 characters.
                val hex = sha1.joinToString(":") { "%02X".format(it) }
                Log.w(TAG, "App SHA-1 fingerprint: $hex")
                hex
            } catch (e: Exception) {
                Log.w(TAG, "Could not print SHA-1", e)
                null
            }
        }
    }

    /**
     * Null means "use R.string.facebook_app_id"; written only by applyFacebookRuntimeConfig with
     * an already-validated value.
     */
    @Volatile
    private var runtimeFacebookAppId: String? = null

    /**
     * Null means "use R.string.facebook_client_token"; set together with runtimeFacebookAppId.
     */
    @Volatile
    private var runtimeFacebookClientToken: String? = null

    /** Trimmed `R.string.default_web_client_id`, or empty if it cannot be read. */
    fun googleWebClientId(): String =
        try {
            // A missing or unreadable resource yields "", which isGoogleConfigured rejects.
            context.getString(R.string.default_web_client_id).trim()
        } catch (e: Exception) {
            ""
        }

    /**
     * Configured means non-blank and free of "YOUR_" in any letter case; getGoogleIdToken checks
     * this before any sign-in attempt.
     */
    fun isGoogleConfigured(): Boolean {
        val id = googleWebClientId()
        return id.isNotBlank() && !id.contains("YOUR_", ignoreCase = true)
    }

    val isFacebookConfigured: Boolean
        get() {
            // A runtime override wins over the resource string for each value separately.
            val appId = (runtimeFacebookAppId ?: context.getString(R.string.facebook_app_id)).trim()
            val clientToken = (runtimeFacebookClientToken ?: context.getString(R.string.facebook_client_token)).trim()
            // Example: app ID "123" with token "abc" passes, while app ID "0" or a blank token
            // fails.
            return appId.isNotBlank() &&
                clientToken.isNotBlank() &&
                !appId.equals("0", ignoreCase = true) &&
                !appId.contains("YOUR_", ignoreCase = true) &&
                !clientToken.contains("YOUR_", ignoreCase = true)
        }

    /**
     * Ignores the call entirely unless both values are non-blank after trimming and free of
     * "YOUR_", so earlier valid overrides stay in place.
     */
    fun applyFacebookRuntimeConfig(appId: String?, clientToken: String?) {
        val cleanAppId = appId?.trim().orEmpty()
        val cleanToken = clientToken?.trim().orEmpty()
        if (cleanAppId.isBlank() || cleanToken.isBlank() ||
            cleanAppId.contains("YOUR_", ignoreCase = true) ||
            cleanToken.contains("YOUR_", ignoreCase = true)
        ) return

        // The fields are set before the SDK calls, so isFacebookConfigured sees the new values
        // even if those calls throw.
        runtimeFacebookAppId = cleanAppId
        runtimeFacebookClientToken = cleanToken
        try {
            FacebookSdk.setApplicationId(cleanAppId)
            FacebookSdk.setClientToken(cleanToken)
            // Application ID and client token are set before fullyInitialize; any failure here is
            // only logged, never rethrown.
            FacebookSdk.fullyInitialize()
        } catch (e: Exception) {
            Log.w(TAG, "Facebook runtime config apply failed", e)
        }
    }

    /**
     * Runs on the main dispatcher for the activity-driven UI; the blocking Tasks.await calls in
     * the legacy path switch to IO themselves.
     */
    suspend fun getGoogleIdToken(activity: Activity): String = withContext(Dispatchers.Main) {
        if (!isGoogleConfigured()) {
            throw SocialAuthException("Google Sign-In is not configured. / গুগল সাইন-ইন কনফিগার করা নেই।")
        }
        val webClientId = googleWebClientId()

        // Catch order matters: SocialAuthException is rethrown with no fallback, and the two
        // specific GetCredentialException subclasses must precede their parent to be handled
        // separately.
        try {
            getGoogleIdTokenViaCredentialManager(activity, webClientId)
        } catch (e: SocialAuthException) {
            throw e
        } catch (e: GetCredentialCancellationException) {
            Log.w(TAG, "Credential Manager cancelled; trying legacy Google Sign-In", e)
            try {
                getGoogleIdTokenLegacy(activity, webClientId)
            } catch (legacyError: Exception) {
                // No fallbackMessage here, so the text comes from the legacy error or the generic
                // message.
                throw mapGoogleFailure(legacyError, noAccountHint = false)
            }
        } catch (e: NoCredentialException) {
            Log.w(TAG, "Credential Manager found no account; trying legacy Google Sign-In", e)
            try {
                getGoogleIdTokenLegacy(activity, webClientId)
            } catch (legacyError: Exception) {
                Log.e(TAG, "Legacy Google Sign-In failed after NoCredentialException", legacyError)
                // noAccountHint yields the "no Google account" text unless the status is
                // DEVELOPER_ERROR, SIGN_IN_CANCELLED or SIGN_IN_FAILED.
                throw mapGoogleFailure(legacyError, noAccountHint = true)
            }
        } catch (e: GetCredentialException) {
            Log.w(TAG, "Credential Manager error; trying legacy Google Sign-In", e)
            try {
                getGoogleIdTokenLegacy(activity, webClientId)
            } catch (legacyError: Exception) {
                // The Credential Manager message is preferred over the legacy error's message when
                // the status code is not specifically mapped.
                throw mapGoogleFailure(legacyError, noAccountHint = false, fallbackMessage = e.message)
            }
        } catch (e: Exception) {
            Log.w(TAG, "Google Sign-In primary path failed; trying legacy", e)
            try {
                getGoogleIdTokenLegacy(activity, webClientId)
            } catch (legacyError: Exception) {
                throw mapGoogleFailure(legacyError, noAccountHint = false, fallbackMessage = e.message)
            }
        }
    }

    private suspend fun getGoogleIdTokenViaCredentialManager(
        activity: Activity,
        webClientId: String,
    ): String {
        // Unfiltered accounts and disabled auto-select make the user choose from every account on
        // the device; the server client ID is passed as the token audience.
        val googleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(webClientId)
            .setAutoSelectEnabled(false)
            .build()

        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        val credentialManager = CredentialManager.create(activity)
        // Suspends until the user picks an account; GetCredentialException subclasses propagate to
        // getGoogleIdToken.
        val result = credentialManager.getCredential(activity, request)
        val credential = result.credential
        // Any credential that is not a Google ID token throws SocialAuthException, which the
        // caller rethrows without a legacy attempt.
        if (credential !is CustomCredential ||
            credential.type != GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        ) {
            throw SocialAuthException("Unexpected Google credential type. Please update the app.")
        }
        // A blank token is treated the same as a missing one.
        return GoogleIdTokenCredential.createFrom(credential.data).idToken
            ?.takeIf { it.isNotBlank() }
            ?: throw SocialAuthException("Google did not return an ID token. Try again.")
    }

    private suspend fun getGoogleIdTokenLegacy(activity: Activity, webClientId: String): String {
        // requestIdToken with the web client ID makes the returned account carry an ID token.
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(webClientId)
            .requestEmail()
            .build()
        val client = GoogleSignIn.getClient(activity, signInOptions)

        // A failed silent sign-in falls through to the interactive flow.
        try {
            // Tasks.await blocks, hence the IO dispatcher; a silent result with a missing or blank
            // token also falls through to the interactive flow.
            val silent = withContext(Dispatchers.IO) { Tasks.await(client.silentSignIn()) }
            silent.idToken?.takeIf { it.isNotBlank() }?.let { return it }
        } catch (e: Exception) {
        }

        // Suspends until something resumes cont with the result Intent; cancellation clears the
        // bridge's pending state.
        val activityResult = suspendCancellableCoroutine<Intent> { cont ->
            cont.invokeOnCancellation { GoogleAuthBridge.clearPending() }
            try {
                val signInIntent = client.signInIntent
                GoogleAuthBridge.start(signInIntent, cont)
            } catch (e: Exception) {
                GoogleAuthBridge.clearPending()
                cont.resumeWithException(
                    SocialAuthException(e.message ?: "Could not start Google Sign-In.")
                )
            }
        }

        val account = withContext(Dispatchers.IO) {
            // A failed task surfaces as an exception whose ApiException status code
            // mapGoogleFailure reads.
            Tasks.await(GoogleSignIn.getSignedInAccountFromIntent(activityResult))
        }
        return account.idToken?.takeIf { it.isNotBlank() }
            ?: throw SocialAuthException("Google did not return an ID token. Check that the Web client ID matches Firebase.")
    }

    private fun mapGoogleFailure(
        error: Exception,
        noAccountHint: Boolean,
        fallbackMessage: String? = null,
    ): SocialAuthException {
        // Errors that already carry a user-facing message pass through unchanged.
        if (error is SocialAuthException) return error

        // The status is read from the error itself or its direct cause only; with neither it is
        // null and goes to the else branch.
        val apiStatus = (error as? ApiException) ?: (error.cause as? ApiException)
        val status = apiStatus?.statusCode
        // DEVELOPER_ERROR is checked first, whatever noAccountHint says; if the fingerprint cannot
        // be read, the message points to Logcat.
        if (status == CommonStatusCodes.DEVELOPER_ERROR) {
            val sha = signingSha1(context)
            return SocialAuthException(
                "Google Sign-In misconfigured (SHA-1). Add this fingerprint in Firebase Console → " +
                    "Project settings → Your apps → com.velvirex.userapp → Add fingerprint, " +
                    "then download a new google-services.json.\n" +
                    "SHA-1: ${sha ?: "(open Logcat for App SHA-1 fingerprint)"}\n" +
                    "গুগল সাইন-ইন সেটআপ অসম্পূর্ণ (SHA-1)।"
            )
        }

        // Cancelled and failed codes take precedence over noAccountHint.
        return when (status) {
            GoogleSignInStatusCodes.SIGN_IN_CANCELLED ->
                SocialAuthException("Google Sign-In was cancelled. / গুগল সাইন-ইন বাতিল হয়েছে।")
            GoogleSignInStatusCodes.SIGN_IN_FAILED ->
                SocialAuthException("Google Sign-In failed. Please try again. / গুগল সাইন-ইন ব্যর্থ।")
            else -> {
                if (noAccountHint) {
                    SocialAuthException(
                        "No Google account available on this device, or Google Play services could not list accounts. " +
                            "Add a Google account in Settings (or use a device with Play Store) and try again. " +
                            "/ এই ডিভাইসে গুগল অ্যাকাউন্ট নেই—Settings এ যোগ করে আবার চেষ্টা করুন।"
                    )
                } else {
                    // The first non-blank of fallbackMessage, error.message and the generic text
                    // wins: fallback "" with error.message "x" gives "x".
                    SocialAuthException(
                        fallbackMessage?.takeIf { it.isNotBlank() }
                            ?: error.message?.takeIf { it.isNotBlank() }
                            ?: "Google Sign-In failed. Please try again. / গুগল সাইন-ইন ব্যর্থ।"
                    )
                }
            }
        }
    }

    suspend fun getFacebookAccessToken(activity: Activity): String {
        // Checked before any token reuse, so even a valid cached token is not returned while
        // configuration is missing.
        if (!isFacebookConfigured) {
            throw SocialAuthException(
                "Facebook Login is not available yet. Ask admin to add Facebook App ID in Global Settings. / " +
                    "ফেসবুক লগইন এখনো চালু নেই।"
            )
        }

        // An unexpired current token is returned without showing any UI; an expired one falls
        // through to a new login.
        AccessToken.getCurrentAccessToken()?.takeIf { !it.isExpired }?.let {
            return it.token
        }

        // A fresh CallbackManager for each attempt, set in FacebookAuthBridge before login starts
        // and reset to null on every exit path below.
        val callbackManager = CallbackManager.Factory.create()
        FacebookAuthBridge.setCallbackManager(callbackManager)
        return suspendCancellableCoroutine { continuation ->
            val loginManager = LoginManager.getInstance()
            loginManager.registerCallback(
                callbackManager,
                object : FacebookCallback<LoginResult> {
                    // Each callback unregisters itself and clears the bridge first, so a callback
                    // fires for one attempt only.
                    override fun onSuccess(result: LoginResult) {
                        loginManager.unregisterCallback(callbackManager)
                        FacebookAuthBridge.setCallbackManager(null)
                        val token = result.accessToken?.token
                        // A null or blank token becomes an error, never an empty string.
                        if (token.isNullOrBlank()) {
                            // The isActive guard skips resuming when the coroutine was already
                            // cancelled or resumed, since a second resume would throw.
                            if (continuation.isActive) {
                                continuation.resumeWithException(
                                    SocialAuthException("Facebook did not return an access token.")
                                )
                            }
                        } else {
                            if (continuation.isActive) continuation.resume(token)
                        }
                    }

                    // A user cancel becomes a SocialAuthException, like every failure of this
                    // method.
                    override fun onCancel() {
                        loginManager.unregisterCallback(callbackManager)
                        FacebookAuthBridge.setCallbackManager(null)
                        if (continuation.isActive) {
                            continuation.resumeWithException(
                                SocialAuthException(
                                    "Facebook Login was cancelled. / ফেসবুক লগইন বাতিল হয়েছে।"
                                )
                            )
                        }
                    }

                    // The SDK message is used when non-blank; otherwise a hint about App ID and
                    // package settings.
                    override fun onError(exception: FacebookException) {
                        loginManager.unregisterCallback(callbackManager)
                        FacebookAuthBridge.setCallbackManager(null)
                        Log.e(TAG, "Facebook Login error", exception)
                        if (continuation.isActive) {
                            continuation.resumeWithException(
                                SocialAuthException(
                                    exception.message?.takeIf { it.isNotBlank() }
                                        ?: "Facebook Login failed. Check App ID and package settings."
                                )
                            )
                        }
                    }
                },
            )
            // On coroutine cancellation the same cleanup runs, with unregister failures ignored.
            continuation.invokeOnCancellation {
                try {
                    loginManager.unregisterCallback(callbackManager)
                } catch (e: Exception) {
                }
                FacebookAuthBridge.setCallbackManager(null)
            }
            try {
                // Opens the login UI asking for email and public_profile read permissions; the
                // outcome arrives through the callback above.
                loginManager.logInWithReadPermissions(activity, listOf("email", "public_profile"))
            } catch (e: Exception) {
                // A failure to start gets the same cleanup as the callbacks before resuming with
                // an error.
                loginManager.unregisterCallback(callbackManager)
                FacebookAuthBridge.setCallbackManager(null)
                if (continuation.isActive) {
                    continuation.resumeWithException(
                        SocialAuthException(e.message ?: "Could not start Facebook Login.")
                    )
                }
            }
        }
    }
}
