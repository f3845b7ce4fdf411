/*
 * Pairs a month name with the ordered list of CalendarDay cells it holds.
 */
package com.velvirex.userapp.models

data class CalendarMonth(
    val name: String,
    val days: List<CalendarDay>
)
