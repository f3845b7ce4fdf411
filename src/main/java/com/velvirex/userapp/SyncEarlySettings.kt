/*
 * Fetches app settings from the API and stores chosen values in the private "app_prefs"
 * SharedPreferences. Any Exception is logged and swallowed, so previously stored values remain.
 */
package com.velvirex.userapp

import android.content.Context
import android.util.Log
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await

internal suspend fun syncEarlySettings(activity: MainActivity) {
    try {
        val response = ApiClient.getApiService().getAppSettings().await()
        // Unsuccessful or data-less responses write nothing.
        if (response.success && response.data != null) {
            val settings = response.data
            val prefs = activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            prefs.edit().apply {
                // Missing flags get defaults: both OTP flags default to true, and hybrid location
                // mode defaults to false.
                putBoolean("sms_otp_enabled", settings.smsOtpEnabled ?: true)
                putBoolean("email_otp_enabled", settings.emailOtpEnabled ?: true)
                putString("google_maps_key", settings.googleMapsApiKey)
                putBoolean("location_hybrid_mode", settings.locationHybridMode ?: false)
                putString("location_provider", settings.locationPrimaryProvider)
                apply()
            }
        }
    } catch (e: Exception) {
        Log.e("MainActivity", "Early settings sync failed", e)
    }
}
