/*
 * Holds at most one proximity-screen-off wake lock, which blanks the screen while the proximity
 * sensor is covered. acquire creates it lazily and takes it only if not already held; release lets
 * it go and discards it, so the next acquire builds a new one. Errors are logged, not thrown.
 */
package com.velvirex.userapp.utils

import android.content.Context
import android.os.PowerManager
import android.util.Log

class ProximityManager(context: Context) {

    private val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    private var wakeLock: PowerManager.WakeLock? = null

    companion object {
        private const val TAG = "ProximityManager"
    }

    fun acquire() {
        try {
            // Devices without this wake-lock level get only a warning, and no lock is created.
            if (!powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                Log.w(TAG, "Proximity screen off wake lock not supported")
                return
            }

            if (wakeLock == null) {
                @Suppress("DEPRECATION")
                wakeLock = powerManager.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                    "ProximityManager"
                )
            }

            if (wakeLock?.isHeld == false) {
                wakeLock?.acquire()
                Log.d(TAG, "Proximity WakeLock acquired")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error acquiring proximity wake lock", e)
        }
    }

    @Synchronized
    fun release() {
        try {
            if (wakeLock?.isHeld == true) {
                wakeLock?.release()
                Log.d(TAG, "Proximity WakeLock released")
            }
            // Cleared even when not held.
            wakeLock = null
        } catch (e: Exception) {
            Log.e(TAG, "Error releasing proximity wake lock", e)
        }
    }
}
