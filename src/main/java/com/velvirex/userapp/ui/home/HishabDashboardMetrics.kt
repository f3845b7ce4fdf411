/*
 * Immutable dashboard figures; every field defaults to zero, so a no-argument
 * HishabDashboardMetrics() is an all-zero snapshot.
 */
package com.velvirex.userapp.ui.home

data class HishabDashboardMetrics(
    val successPercent: Int = 0,
    val totalLent: Double = 0.0,
    val totalBorrowed: Double = 0.0,
    val netBalance: Double = 0.0,
    val noteCount: Int = 0,
    val reminderCount: Int = 0,
    val bakiCount: Int = 0,
    val bankCount: Int = 0,
)
