package com.velvirex.userapp.security

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import java.io.File
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.CancellationException

/**
 * Device identity and integrity signals sent with login, signup and OAuth, and reported
 * periodically to POST users/device/report.
 */
object DeviceSecurityReporter {
    private const val TAG = "DeviceSecurityReporter"

    private val SU_PATHS = listOf(
        "/system/bin/su",
        "/system/xbin/su",
        "/sbin/su",
        "/su/bin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su",
        "/data/local/bin/su",
        "/data/local/xbin/su",
        "/system/app/Superuser.apk",
    )

    /**
     * The id stored in app_prefs under device_id (read there by the wallet calls). When none is
     * stored, the ANDROID_ID is used, or a random UUID if there is none, and saved.
     */
    fun getOrCreateDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        prefs.getString("device_id", null)?.takeIf { it.isNotBlank() }?.let { return it }
        val androidId = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (_: Exception) {
            null
        }
        val id = androidId?.takeIf { it.isNotBlank() } ?: UUID.randomUUID().toString()
        prefs.edit().putString("device_id", id).apply()
        return id
    }

    /** Manufacturer and model, e.g. "Samsung SM-A525F"; the model alone when it already names the maker. */
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER.orEmpty()
        val model = Build.MODEL.orEmpty()
        return if (model.startsWith(manufacturer, ignoreCase = true)) {
            model.replaceFirstChar { it.uppercase() }
        } else {
            "${manufacturer.replaceFirstChar { it.uppercase() }} $model".trim()
        }
    }

    /** True when the build is signed with test keys or an su binary / Superuser app is present. */
    fun isRooted(): Boolean {
        if (Build.TAGS?.contains("test-keys") == true) return true
        return SU_PATHS.any { path ->
            try {
                File(path).exists()
            } catch (_: Exception) {
                false
            }
        }
    }

    fun isEmulator(): Boolean = ApiClient.isEmulator()

    /**
     * device_id, device_name, device_model, os, os_version, app_version, app_version_code (Int),
     * timezone, root_detected and emulator_detected.
     */
    fun buildSecurityFields(context: Context): Map<String, Any?> {
        var versionName: String? = null
        var versionCode: Int? = null
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = info.versionName
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                info.versionCode
            }
        } catch (e: Exception) {
            Log.w(TAG, "Package info unavailable", e)
        }
        return mapOf(
            "device_id" to getOrCreateDeviceId(context),
            "device_name" to getDeviceName(),
            "device_model" to Build.MODEL,
            "os" to "android",
            "os_version" to Build.VERSION.RELEASE,
            "app_version" to versionName,
            "app_version_code" to versionCode,
            "timezone" to TimeZone.getDefault().id,
            "root_detected" to isRooted(),
            "emulator_detected" to isEmulator(),
        )
    }

    /** Sends the security fields for [userId] to POST users/device/report. Failures are only logged. */
    suspend fun report(context: Context, userId: Int) {
        try {
            val body = buildSecurityFields(context) + ("userId" to userId)
            val res = ApiClient.apiService.reportDeviceSecurity(body).await()
            if (!res.success) {
                Log.w(TAG, "Device report rejected: ${res.message ?: res.error}")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "Device report failed", e)
        }
    }
}
