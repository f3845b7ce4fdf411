/*
 * Builds and caches the Retrofit ApiService used for backend calls, and decides which base URL it
 * points at. The starting URL comes from resolveDefaultBaseUrl when the object initializes. After
 * that, updateBaseUrl passes a URL through normalizeBaseUrl and sanitizeBaseUrlForDevice, stores
 * the result in currentBaseUrl and clears the cached service, so the next getApiService call
 * rebuilds Retrofit against it. Host checks parse the URL with java.net.URI and are combined with
 * a Build-based emulator guess, so loopback hosts are kept on an emulator but replaced on a phone.
 * friendlyConnectError turns network exceptions into messages that quote currentBaseUrl.
 */
package com.velvirex.userapp.api

import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    const val MACHINE_IP = ""
    const val API_PORT = 4005

    /**
     * Address that the Android emulator maps to the host machine's loopback; it only reaches the
     * dev PC from inside the emulator.
     */
    private const val EMULATOR_LOOPBACK = "10.0.2.2"
    /** Common typo — not reachable; treat like emulator loopback for recovery. */
    private const val EMULATOR_LOOPBACK_TYPO = "10.2.2"

    /**
     * True when [url] points at a host that cannot work on a physical device
     * (emulator loopback only points at the dev PC from inside the AVD).
     */
    @JvmStatic
    fun isUnreachableOnPhysicalDevice(url: String): Boolean {
        // A URL whose host cannot be parsed counts as reachable, so sanitizeBaseUrlForDevice keeps
        // it unchanged; "localhost:4005" gains a scheme in extractHost, parses to host "localhost"
        // and returns true.
        val host = extractHost(url)?.lowercase() ?: return false
        return isEmulatorOnlyHost(url) ||
            host == "localhost" ||
            host == "" ||
            host == "::1" ||
            host == "[::1]" ||
            host.endsWith(".localhost")
    }

    @JvmStatic
    fun isEmulatorOnlyHost(url: String): Boolean {
        // The host is not lowercased here; the emulator addresses compared against are numeric, so
        // case does not matter, and hosts that begin with the typo followed by a dot also count.
        val host = extractHost(url) ?: return false
        return host == EMULATOR_LOOPBACK ||
            host == EMULATOR_LOOPBACK_TYPO ||
            host.startsWith("$EMULATOR_LOOPBACK_TYPO.")
    }

    /** LAN / private IP — works on real devices, not on Play Store / internet. */
    @JvmStatic
    fun isPrivateLanHost(url: String): Boolean {
        // Returns false when no host can be parsed from the URL.
        val host = extractHost(url)?.lowercase() ?: return false
        return host == MACHINE_IP.lowercase() ||
            host.startsWith("") ||
            (host.startsWith("10.") && host != EMULATOR_LOOPBACK) ||
            Regex("").containsMatchIn(host)
    }

    /**
     * Reject bad base URLs so a physical device cannot stay stuck on 10.0.2.2.
     * On emulator, keep loopback; on device, fall back to production API.
     */
    @JvmStatic
    fun sanitizeBaseUrlForDevice(url: String): String {
        // Normalizing first means the host check sees the same .../api/v1/ URL that will be
        // stored.
        val normalized = normalizeBaseUrl(url)
        if (isEmulator()) return normalized
        if (!isUnreachableOnPhysicalDevice(normalized)) return normalized
        val fallback = physicalDeviceDefaultUrl()
        Log.w(TAG, "Replacing device-unreachable host in '$normalized' with '$fallback'")
        return fallback
    }

    /** Show API-URL dialog: physical phone saved a localhost / emulator loopback base URL. */
    @JvmStatic
    fun needsServerConfigPrompt(): Boolean =
        !isEmulator() && isUnreachableOnPhysicalDevice(currentBaseUrl)

    /**
     * Pre-fills the URL dialog with the same default that would be used on this kind of device.
     */
    @JvmStatic
    fun suggestedUrlForDialog(): String =
        if (isEmulator()) DEFAULT_EMULATOR_URL else physicalDeviceDefaultUrl()
    /**
     * Already in normalized form, so it can be used without passing through normalizeBaseUrl.
     */
    private const val DEFAULT_EMULATOR_URL = "http://10.0.2.2:4005/api/v1/"
    private const val PRODUCTION_URL = "https://api.backend.example/api/v1/"

    /**
     * Returns the normalized production URL when it is non-empty and not a loopback host;
     * otherwise it returns the constant unnormalized as a last resort.
     */
    private fun physicalDeviceDefaultUrl(): String {
        val configured = PRODUCTION_URL.trim()
        if (configured.isNotEmpty() && !isUnreachableOnPhysicalDevice(configured)) {
            return normalizeBaseUrl(configured)
        }
        return PRODUCTION_URL
    }

    /**
     * Runs while BASE_URL is being initialized, so it must not call normalizeBaseUrl with empty
     * input, which would read BASE_URL before it is assigned; the isNotEmpty guard avoids that
     * path.
     */
    private fun resolveDefaultBaseUrl(): String {
        val configured = PRODUCTION_URL.trim()
        val normalized = if (configured.isNotEmpty()) normalizeBaseUrl(configured) else ""

        return if (isEmulator()) {
            val loopback = extractHost(normalized) ?: ""
            val useEmulatorDefault = normalized.isEmpty() ||
                loopback == "localhost" ||
                loopback == "" ||
                loopback.startsWith("") ||
                loopback.startsWith("10.") && loopback != EMULATOR_LOOPBACK
            if (useEmulatorDefault) DEFAULT_EMULATOR_URL
            else if (!isUnreachableOnPhysicalDevice(normalized)) normalized
            else DEFAULT_EMULATOR_URL
        } else {
            // On a device, the configured URL is used only if it is non-empty and not a loopback
            // host.
            when {
                normalized.isNotEmpty() && !isUnreachableOnPhysicalDevice(normalized) -> normalized
                else -> PRODUCTION_URL
            }
        }
    }
    private const val TAG = "ApiClient"

    /**
     * Computed once, on first access to the object, from the Build values and constants present at
     * that moment.
     */
    val BASE_URL = resolveDefaultBaseUrl()
    /**
     * Only updateBaseUrl changes this. getApiService reads it when building Retrofit, and the
     * prompt and error helpers read it for their checks and messages.
     */
    @JvmStatic
    var currentBaseUrl = BASE_URL
        private set

    private fun extractHost(url: String): String? {
        return try {
            val withScheme = if (url.contains("://")) url else "http://$url"
            java.net.URI(withScheme).host
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Display form of the current host; shows "(none)" when it cannot be parsed.
     */
    @JvmStatic
    fun baseUrlHost(): String = extractHost(currentBaseUrl) ?: "(none)"

    /** True when the app appears to run on an emulator. */
    @JvmStatic
    fun isEmulator(): Boolean {
        // Heuristic only: the Build fields are read on every call and the result is true as soon
        // as any marker matches.
        val fingerprint = android.os.Build.FINGERPRINT
        val model = android.os.Build.MODEL
        val manufacturer = android.os.Build.MANUFACTURER
        val brand = android.os.Build.BRAND
        val device = android.os.Build.DEVICE
        val product = android.os.Build.PRODUCT
        val hardware = android.os.Build.HARDWARE

        // Check for common emulator indicators
        return (brand.startsWith("generic") && device.startsWith("generic")) ||
                fingerprint.startsWith("generic") ||
                fingerprint.startsWith("unknown") ||
                hardware.contains("goldfish") ||
                hardware.contains("ranchu") ||
                model.contains("google_sdk") ||
                model.contains("Emulator") ||
                model.contains("Android SDK built for x86") ||
                manufacturer.contains("Genymotion") ||
                product.contains("sdk_google") ||
                product.contains("google_sdk") ||
                product.contains("sdk") ||
                product.contains("sdk_x86") ||
                product.contains("") ||
                product.contains("emulator") ||
                product.contains("simulator") ||
                // Pixel images can still carry emulator build fingerprints
                (brand == "google" && model.contains("Pixel") &&
                    fingerprint.contains("test-keys"))
    }

    @JvmStatic
    fun friendlyConnectError(e: Throwable): String {
        // Classifies the error by exception type and by case-insensitive substrings of its
        // message.
        val cause = e.message.orEmpty()
        val connectIssue = e is java.net.ConnectException ||
            cause.contains("Failed to connect", ignoreCase = true) ||
            cause.contains("Unable to resolve host", ignoreCase = true) ||
            cause.contains("Network is unreachable", ignoreCase = true) ||
            cause.contains("Connection refused", ignoreCase = true)
        val timeoutIssue = e is java.net.SocketTimeoutException ||
            cause.contains("timeout", ignoreCase = true)
        val loopbackIssue = currentBaseUrl.let { url ->
            isUnreachableOnPhysicalDevice(url) ||
                cause.contains(EMULATOR_LOOPBACK) ||
                cause.contains("localhost", ignoreCase = true) ||
                cause.contains("")
        }
        val emulator = isEmulator()

        return when {
            connectIssue && loopbackIssue && !emulator ->
                "Cannot connect: localhost / 10.0.2.2 only work on the Android emulator.\n" +
                    "Check your internet connection or server status at:\n" +
                    "https://api.backend.example/api/v1/"
            connectIssue && loopbackIssue && emulator ->
                "Cannot reach server at 10.0.2.2:4005.\n" +
                    "Start the backend on your PC (port 4005), or tap here to set another API URL."
            connectIssue && emulator ->
                "Emulator cannot reach the internet / API ($currentBaseUrl).\n" +
                    "Cold-boot the AVD or check Windows Firewall / VPN.\n" +
                    "If you unlocked with this PIN before, re-enter it \u2014 offline unlock may work."
            connectIssue && !emulator ->
                "Cannot connect to server ($currentBaseUrl).\n" +
                    "On a real phone use your PC LAN IP (same Wi\u2011Fi), e.g. https://api.backend.example/api/v1/\n" +
                    "Tap here to change the API URL."
            connectIssue ->
                "Cannot connect to server ($currentBaseUrl). Check that the backend is running, " +
                    "or tap here to set the API URL."
            timeoutIssue ->
                "Server connection timed out ($currentBaseUrl). Try again or change the API URL (tap here)."
            else -> e.localizedMessage?.takeIf { it.isNotBlank() } ?: "Unknown connection error"
        }
    }

    /** Normalize user-entered or auto URL to .../api/v1/. */
    @JvmStatic
    fun normalizeBaseUrl(raw: String): String {
        val trimmed = raw.trim()
        // Empty input falls back to BASE_URL, which must already be initialized.
        if (trimmed.isEmpty()) return BASE_URL
        var url = if (trimmed.contains("://")) trimmed else "http://$trimmed"
        url = url.trimEnd('/')
        // Removes /api/v1 first, then /api, so neither suffix is doubled. A path such as
        // /api/v1/extra matches neither and gets /api/v1/ appended after it.
        url = url.removeSuffix("/api/v1").removeSuffix("/api").trimEnd('/')
        return "$url/api/v1/"
    }

    /** Change API host at runtime. Rebuilds Retrofit client. */
    fun updateBaseUrl(newUrl: String) {
        // Sanitizing can replace the input, so the comparison uses the stored result rather than
        // the raw argument.
        val normalized = sanitizeBaseUrlForDevice(newUrl)
        // Skips the rebuild only when the URL is unchanged and a service already exists.
        if (normalized == currentBaseUrl && service != null) return
        Log.d(TAG, "Base URL -> $normalized")
        currentBaseUrl = normalized
        service = null
        // Next getApiService() call will rebuild Retrofit with currentBaseUrl
    }

    /**
     * Cached Retrofit proxy; null means the next getApiService call builds a new one.
     */
    private var service: ApiService? = null

    /**
     * Property form for callers; every read goes through getApiService, so it follows URL changes.
     */
    val apiService: ApiService
        @JvmName("apiService") get() = getApiService()

    @JvmStatic
    fun getApiService(): ApiService {
        // The interceptor, OkHttpClient and Gson are created anew on each rebuild and are not
        // shared with earlier services.
        if (service == null) {
            // Interceptor - adds unique query parameters and prevents caching
            val unifiedInterceptor = okhttp3.Interceptor { chain ->
                val originalRequest = chain.request()
                val originalUrl = originalRequest.url

                // 1. UNIQUE PARAMETER for every request
                val builder = originalUrl.newBuilder()
                if (!originalUrl.queryParameterNames.contains("")) {
                    builder.addQueryParameter("", System.currentTimeMillis().toString())
                }

                // header() replaces any existing value of the same name, so these no-cache values
                // override whatever the call site set.
                val newRequest = originalRequest.newBuilder()
                    .url(builder.build())
                    // 2. HEADERS to prevent caching and ensure freshness (cache-busting logic)
                    .header("Cache-Control", "no-cache, no-store, must-revalidate, max-age=0")
                    .header("Pragma", "no-cache")
                    .header("Expires", "0")
                    .header("If-Modified-Since", "0")
                    .header("If-None-Match", "0")
                    .header("Connection", "keep-alive")
                // 3. OAUTH BEARER from AuthTokenStore, unless the request already carries one
                val accessToken = AuthTokenStore.accessToken
                // Without a stored token, requests go out with whatever Authorization header the
                // caller supplied, or none.
                if (!accessToken.isNullOrBlank()) {
                    // A non-blank Authorization header already on the request takes precedence
                    // over the stored token.
                    val hasAuth = originalRequest.header("Authorization")?.isNotBlank() == true
                    if (!hasAuth) {
                        newRequest.header("Authorization", "Bearer $accessToken")
                    }
                }

                // The response is rewritten before any caller sees it: no-cache headers are set,
                // and ETag and Last-Modified are removed.
                val response = chain.proceed(newRequest.build())

                response.newBuilder()
                    .header("Cache-Control", "no-cache, no-store, must-revalidate, max-age=0")
                    .header("Pragma", "no-cache")
                    .header("Expires", "0")
                    .removeHeader("ETag")
                    .removeHeader("Last-Modified")
                    .build()
            }

            // Create OkHttpClient
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(unifiedInterceptor)
                .cache(null)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .pingInterval(30, TimeUnit.SECONDS)
                .build()

            // Create Gson
            val gson: Gson = GsonBuilder()
                .setLenient()
                .serializeNulls()
                .create()

            // Create Retrofit
            try {
                // Retrofit's baseUrl rejects a URL whose path does not end in "/";
                // normalizeBaseUrl always produces a trailing slash.
                service = Retrofit.Builder()
                    .baseUrl(currentBaseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(ApiService::class.java)
            } catch (e: Exception) {
                // Logs and rethrows, so service stays null and the next call attempts the build
                // again.
                Log.e(TAG, "Error creating ApiService: ${e.message}")
                throw e
            }
        }
        // Non-null here because the build above either assigned service or threw.
        return service!!
    }

}
