package com.velvirex.userapp.namaz

/**
 * One row of prayer timings, formatted for display + alarm scheduling.
 */
data class NamazTiming(
    val name: String,           // Prayer display name
    val time24: String,         // 24-hour time
    val displayTime: String,    // Time formatted for the UI
    val millisToday: Long,      // Epoch millis at this time on today's date
    val isAlarmable: Boolean
)
