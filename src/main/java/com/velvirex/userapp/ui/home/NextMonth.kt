/*
 * Moves the month held in the shared state forward by one, but only while the result is not later
 * than the current month.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState
import java.util.Calendar

/** Selects the next month, but never one after the current month. */
private class NextMonth(private val selectedMonth: MutableState<Calendar>) : () -> Unit {
    override fun invoke() {
        // Cloning leaves the held Calendar untouched, so the state gets a new object rather than a
        // mutated one.
        val updated = (selectedMonth.value.clone() as Calendar)
            .apply { add(Calendar.MONTH, 1) }
        val now = Calendar.getInstance()
        // If now is month 3 of year Y, month 4 of Y is rejected, while month 3 of Y or any month
        // of Y-1 passes.
        val notFuture = updated[Calendar.YEAR] < now[Calendar.YEAR] ||
            (updated[Calendar.YEAR] == now[Calendar.YEAR] &&
                updated[Calendar.MONTH] <= now[Calendar.MONTH])
        // When the check fails, nothing changes.
        if (notFuture) selectedMonth.value = updated
    }
}
