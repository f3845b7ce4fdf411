/*
 * Keeps a single ongoing-call notification posted, and the service in the foreground, until a stop
 * intent arrives. Each start command does one of two things. With ACTION_STOP it removes the
 * notification and stops. Otherwise it builds the notification from the display_name and call_type
 * extras and promotes the service to the foreground under the fixed NOTIFICATION_ID, so a later
 * start replaces the same notification rather than adding one. Every path returns
 * START_NOT_STICKY, so the system does not restart the service after killing it.
 */
package com.velvirex.userapp.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.velvirex.userapp.R
import com.velvirex.userapp.activities.ActiveCallActivity

/**
 * Keeps an ongoing-call notification (and the process) alive while a call lasts. Started by
 * ActiveCallActivity with the caller's name and call type; the action STOP_CALL_SERVICE stops it.
 */
class CallForegroundService : Service() {

    /**
     * Start-only service: binding returns null, so no client can bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The notification is removed before stopSelf, so no ongoing-call entry is left behind
        // after the call ends.
        if (intent?.action == ACTION_STOP) {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_NOT_STICKY
        }

        // Missing extras fall back: the title becomes "Velvirex", and any call_type other than
        // exactly "video" (null included) is shown as a voice call.
        val name = intent?.getStringExtra("display_name") ?: "Velvirex"
        val isVideo = intent?.getStringExtra("call_type") == "video"

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26; creating a channel whose id already exists
        // adds no second channel, so doing it on every start is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Ongoing calls", NotificationManager.IMPORTANCE_LOW)
            )
        }
        // Tapping the notification brings the running call screen back to the front.
        val openCall = PendingIntent.getActivity(
            this, 0,
            Intent(this, ActiveCallActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // NotificationCompat.Builder stamps the current time as the notification time, and the
        // chronometer counts from it, so each new start command restarts the shown call timer.
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(name)
            .setContentText(if (isVideo) "Ongoing video call" else "Ongoing voice call")
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setUsesChronometer(true)
            .setContentIntent(openCall)
            .build()

        try {
            // FOREGROUND_SERVICE_TYPE_PHONE_CALL exists only from API 29; older versions get 0.
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL else 0
            // startForeground can throw, for example when a foreground start is not allowed. The
            // catch logs it and stops the service instead of letting the exception escape.
            ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, type)
        } catch (e: Exception) {
            Log.e(TAG, "startForeground failed", e)
            stopSelf()
        }
        return START_NOT_STICKY
    }

    companion object {
        private const val TAG = "CallForegroundService"
        /**
         * Public so callers can build the intent that ends the service.
         */
        const val ACTION_STOP = "STOP_CALL_SERVICE"
        private const val CHANNEL_ID = "VAST_ONGOING_CALL"
        private const val NOTIFICATION_ID = 4101
    }
}
