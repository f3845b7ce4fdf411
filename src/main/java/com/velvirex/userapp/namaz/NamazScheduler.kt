package com.velvirex.userapp.namaz

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

/**
 * NamazScheduler persists nothing; it just (re)arms a single alarm at the next
 * enabled-and-alarmable prayer time. Uses setExactAndAllowWhileIdle; on API 31+
 * when exact alarms can't be scheduled it falls back to inexact setAndAllowWhileIdle
 * rather than silently failing.
 */
object NamazScheduler {

    private const val REQ_CODE = 71021

    const val ACTION_NAMAZ_ALERT = "com.velvirex.userapp.action.NAMAZ_ALERT"
    const val EXTRA_PRAYER = "prayer_name"

    private fun pendingIntent(context: Context, prayerName: String?): PendingIntent {
        val intent = Intent(context, NamazAlertReceiver::class.java).apply {
            action = ACTION_NAMAZ_ALERT
            if (!prayerName.isNullOrBlank()) putExtra(EXTRA_PRAYER, prayerName)
        }
        // The request code, receiver and action are fixed, and extras don't count when
        // PendingIntents are matched, so every call maps to one PendingIntent. Arming again
        // replaces the earlier alarm, and FLAG_UPDATE_CURRENT swaps in the new prayer name.
        return PendingIntent.getBroadcast(
            context, REQ_CODE, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /** Re-compute and arm the next qualifying occurrence based on current toggles. */
    fun scheduleNext(context: Context, timings: List<NamazTiming>) {
        val enabledSet = NamazRepository.ALARMABLE_PRAYERS.filter {
            NamazRepository.isPrayerAlertEnabled(context, it)
        }.toSet()
        // If the per-prayer set is empty consider the master alert switch alone.
        if (enabledSet.isEmpty() && !NamazRepository.isAlertEnabled(context)) {
            cancel(context)
            return
        }
        val next = NamazRepository.nextAlarmable(
            timings,
            enabledOnly = enabledSet.ifEmpty { null }
        )
        if (next == null) {
            cancel(context)
            return
        }
        scheduleAt(context, next.millisToday, next.name)
    }

    fun scheduleAt(context: Context, triggerAt: Long, prayerName: String) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pi = pendingIntent(context, prayerName)
        try {
            // From API 31, exact alarms need a permission the user can deny; without it the alarm
            // is inexact and may fire late.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
            } else {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
            }
            Log.i("NamazScheduler", "Scheduled $prayerName at $triggerAt")
        } catch (se: SecurityException) {
            Log.w("NamazScheduler", "Exact alarm denied, falling back", se)
            // This fallback sits outside the try, so an exception from it reaches the caller.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
        } catch (e: Exception) {
            // Any other failure is only logged; the caller is not told.
            Log.e("NamazScheduler", "schedule failed", e)
        }
    }

    fun cancel(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Built without an extra, this still matches whatever alarm scheduleAt armed, since only
        // the extra differs.
        am.cancel(pendingIntent(context, null))
    }

    /**
     * Re-arm from the saved state: cancels when alerts are disabled, otherwise
     * arms a "Refresh" probe alarm one minute out.
     */
    fun rescheduleFromCache(context: Context) {
        if (!NamazRepository.isAlertEnabled(context)) {
            cancel(context)
            return
        }
        try {
            // The location is only logged; if reading it throws, no probe is armed.
            val (lat, lng) = NamazRepository.getSavedLocation(context)
            // Arm a 60-second-out probe alarm.
            scheduleAt(context, System.currentTimeMillis() + 60_000L, "Refresh")
            Log.d("NamazScheduler", "Boot/reschedule probe for $lat,$lng")
        } catch (e: Exception) {
            Log.e("NamazScheduler", "reschedule failed", e)
        }
    }
}
