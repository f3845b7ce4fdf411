/*
 * One calendar grid cell; isEmpty flags a padding cell, and isSelected alone is mutable.
 */
package com.velvirex.userapp.models

import java.util.Date

data class CalendarDay(
    val day: Int,
    val isEmpty: Boolean,
    val date: Date,
    var isSelected: Boolean = false
)
