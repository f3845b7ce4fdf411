/*
 * Draws the previous-month arrow. It is blue only when the visible month is after the current
 * month, the same test the previous-month action uses, and otherwise in the secondary text color.
 */
package com.velvirex.userapp.ui.medical

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import java.time.YearMonth

@Composable
private fun MedicalDoctorProfileScreenPreviousMonthIcon(
    visibleMonthDelegate: MutableState<YearMonth>
) {
    // Evaluated on every composition, so the tint follows changes to the visible-month state.
    val current = YearMonth.now()
    Icon(
        Icons.AutoMirrored.Filled.KeyboardArrowLeft,
        contentDescription = "Previous month",
        tint = if (visibleMonthDelegate.value.isAfter(current)) MedicalTheme.blue else MedicalTheme.textSecondary
    )
}
