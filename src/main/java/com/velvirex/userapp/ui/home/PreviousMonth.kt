/*
 * Moves the shared selected month back by one, with no lower bound.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState
import java.util.Calendar

/** Selects the previous month. */
private class PreviousMonth(private val selectedMonth: MutableState<Calendar>) : () -> Unit {
    override fun invoke() {
        // Adding -1 to January rolls over to December of the previous year.
        val updated = (selectedMonth.value.clone() as Calendar)
            .apply { add(Calendar.MONTH, -1) }
        selectedMonth.value = updated
    }
}
