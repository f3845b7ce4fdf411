/*
 * Moves the shared visible month back by one only while it is after the current month. If it shows
 * next month, one tap reaches this month and a further tap does nothing.
 */
package com.velvirex.userapp.ui.medical

import androidx.compose.runtime.MutableState
import java.time.YearMonth

private class MedicalDoctorProfileScreenPreviousMonth(
    private val visibleMonthDelegate: MutableState<YearMonth>
) : () -> Unit {
    override fun invoke() {
        val current = YearMonth.now()
        if (visibleMonthDelegate.value.isAfter(current)) {
            visibleMonthDelegate.value = visibleMonthDelegate.value.minusMonths(1)
        }
    }
}
