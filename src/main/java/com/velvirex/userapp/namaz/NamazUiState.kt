/*
 * Immutable state for the prayer-times view, covering header labels, current and next prayer,
 * countdown, timing rows, alert toggles, load error and city suggestions.
 */
package com.velvirex.userapp.namaz

/**
 * Defaults describe a loading state with empty labels and lists, alerts off and no error; data
 * class copy gives a new instance with one field changed.
 */
data class NamazUiState(
    val isLoading: Boolean = true,
    val locationLabel: String = "Dhaka",
    val headerDate: String = "",
    val hijriLabel: String = "",
    val currentPrayerName: String = "",
    val currentWindowLabel: String = "",
    val nextPrayerName: String = "",
    val nextPrayerTime: String = "",
    val countdownLabel: String = "",
    val arcProgress: Float = 0f,
    val timings: List<NamazTiming> = emptyList(),
    val alertsEnabled: Boolean = false,
    val perPrayerAlerts: Map<String, Boolean> = emptyMap(),
    val loadError: String? = null,
    val citySuggestions: List<String> = emptyList()
)
