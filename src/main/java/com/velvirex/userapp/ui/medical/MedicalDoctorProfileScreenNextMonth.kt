/*
 * Moves the shared visible month forward by one, with no upper limit. Composables that read the
 * state then recompose.
 */
package com.velvirex.userapp.ui.medical

import androidx.compose.runtime.MutableState
import java.time.YearMonth

private class MedicalDoctorProfileScreenNextMonth(
    private val visibleMonthDelegate: MutableState<YearMonth>
) : () -> Unit {
    override fun invoke() {
        visibleMonthDelegate.value = visibleMonthDelegate.value.plusMonths(1)
    }
}
