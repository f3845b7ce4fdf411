package com.velvirex.userapp.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * Permissions and system settings that let chat messages and incoming calls reach the app while
 * it is in the background: battery optimisation, full-screen intents, notifications and location.
 * The "prompted" flags remember that the in-app explanation was shown once.
 */
object BackgroundCommsHelper {

    private const val TAG = "BackgroundCommsHelper"
    private const val PREFS = "background_comms_prefs"
    private const val KEY_BATTERY_PROMPTED = "battery_prompted"
    private const val KEY_FSI_PROMPTED = "fsi_prompted"
    private const val REQ_BACKGROUND_PERMISSIONS = 4107

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        val pm = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return true
        return pm.isIgnoringBatteryOptimizations(context.packageName)
    }

    fun wasBatteryPrompted(context: Context): Boolean =
        prefs(context).getBoolean(KEY_BATTERY_PROMPTED, false)

    fun markBatteryPrompted(context: Context) {
        prefs(context).edit().putBoolean(KEY_BATTERY_PROMPTED, true).apply()
    }

    /** Always true below Android 14, where the permission is granted at install time. */
    fun canUseFullScreenIntent(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return true
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return true
        return nm.canUseFullScreenIntent()
    }

    fun wasFsiPrompted(context: Context): Boolean =
        prefs(context).getBoolean(KEY_FSI_PROMPTED, false)

    fun markFsiPrompted(context: Context) {
        prefs(context).edit().putBoolean(KEY_FSI_PROMPTED, true).apply()
    }

    /** Asks the system to exempt the app from battery optimisation; falls back to the list screen. */
    @SuppressLint("BatteryLife")
    fun launchRequestDisableBatteryOptimization(activity: Activity) {
        val direct = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            .setData(Uri.parse("package:${activity.packageName}"))
        if (!startSafely(activity, direct)) {
            startSafely(activity, Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
        }
    }

    /** Android 14+: the app's full-screen intent switch; older versions: notification settings. */
    fun launchRequestFullScreenIntentSettings(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val intent = Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT)
                .setData(Uri.parse("package:${activity.packageName}"))
            if (startSafely(activity, intent)) return
        }
        openNotificationSettings(activity)
    }

    /** The app's notification settings; falls back to the app details screen. */
    fun openNotificationSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        if (!startSafely(activity, intent)) {
            startSafely(
                activity,
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:${activity.packageName}"))
            )
        }
    }

    fun hasFineLocation(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    fun notificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Requests the runtime permissions still missing: location, and notifications on Android 13+.
     * Does nothing when all are granted.
     */
    fun requestBackgroundPermissions(activity: Activity) {
        val wanted = buildList {
            add(Manifest.permission.ACCESS_FINE_LOCATION)
            add(Manifest.permission.ACCESS_COARSE_LOCATION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                add(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
        val missing = wanted.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQ_BACKGROUND_PERMISSIONS)
    }

    private fun startSafely(activity: Activity, intent: Intent): Boolean {
        return try {
            activity.startActivity(intent)
            true
        } catch (e: Exception) {
            Log.w(TAG, "Cannot open ${intent.action}", e)
            false
        }
    }
}
