/*
 * Handles the prayer alarm broadcast. onReceive checks the action and, when the extra names an
 * alarmable prayer whose alert is enabled, posts a notification. It then re-arms the next alarm in
 * a background coroutine that goAsync keeps alive. ensureChannel creates the high-importance
 * channel on Android O and later before each post. Failures while posting or re-arming are caught
 * and logged.
 */
package com.velvirex.userapp.namaz

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationCompat
import com.velvirex.userapp.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives the alarm armed by [NamazScheduler]. A prayer alarm posts the prayer notification when
 * that prayer's alert is on; the "Refresh" probe posts nothing. Either way the next alarm is armed
 * from today's timings (cached by [NamazRepository], so normally no network call).
 */
class NamazAlertReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action get neither a notification nor a reschedule.
        if (intent.action != NamazScheduler.ACTION_NAMAZ_ALERT) return
        val appContext = context.applicationContext
        val prayer = intent.getStringExtra(NamazScheduler.EXTRA_PRAYER)

        // A missing, blank or unknown prayer name skips only the notification; the next alarm is
        // still armed below.
        if (!prayer.isNullOrBlank() && prayer in NamazRepository.ALARMABLE_PRAYERS &&
            NamazRepository.isPrayerAlertEnabled(appContext, prayer)
        ) {
            showPrayerNotification(appContext, prayer)
        }

        // The broadcast stays alive until the next alarm is armed.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Only the two coordinates are used; the third part of the saved location is
                // ignored.
                val (lat, lng, _) = NamazRepository.getSavedLocation(appContext)
                val result = NamazRepository.loadTimings(appContext, lat, lng)
                // If loading or scheduling throws, this receiver arms no new alarm and the error
                // is only logged.
                NamazScheduler.scheduleNext(appContext, result.timings)
            } catch (e: Exception) {
                Log.e(TAG, "Could not re-arm the next prayer alarm", e)
            } finally {
                pending.finish()
            }
        }
    }

    private fun showPrayerNotification(context: Context, prayer: String) {
        try {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
            // On Android O and later, a notification posted to a channel that does not exist is
            // not shown.
            ensureChannel(notificationManager)

            // CLEAR_TOP brings an existing MainActivity to the front instead of stacking another
            // copy.
            val openApp = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
            // prayer. Apps targeting Android 12 or later must set a mutability flag.
            val pendingIntent = PendingIntent.getActivity(
                context,
                NOTIFICATION_ID,
                openApp,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val message = "It's time for $prayer prayer."
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(com.velvirex.userapp.R.drawable.ic_notification)
                .setContentTitle("$prayer prayer")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            // One id for all prayers, so a new prayer alert replaces the previous one.
            notificationManager.notify(NOTIFICATION_ID, builder.build())
            Log.d(TAG, "Prayer notification sent: $prayer")
        } catch (e: Exception) {
            Log.e(TAG, "Error showing prayer notification", e)
        }
    }

    private fun ensureChannel(notificationManager: NotificationManager) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The channel is created only once; later calls find it and change nothing, so the
            // user's channel settings are kept.
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    "Prayer time alerts",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "Alerts at the start of each enabled prayer time"
                    enableVibration(true)
                }
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    companion object {
        private const val TAG = "NamazAlertReceiver"
        private const val CHANNEL_ID = "namaz_alerts"
        /**
         * Used both as the notification id and as the PendingIntent request code.
         */
        private const val NOTIFICATION_ID = 71022
    }
}
