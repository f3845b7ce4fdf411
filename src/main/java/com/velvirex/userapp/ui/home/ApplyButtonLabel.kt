/*
 * Renders the content of the loan apply button from a shared apply state: a small white progress
 * spinner while a request is loading, otherwise a bold white label chosen by whether an
 * application is already pending.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ApplyButtonLabel(
    private val hasPending: Boolean,
    private val applyState: State<LoanApplyState>
) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
    // Reading applyState.value here makes the label recompose whenever the state changes, and
    // Loading takes priority over the pending flag, so a pending application still shows the
    // spinner while loading.
    if (applyState.value is LoanApplyState.Loading) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else {
        Text(
            text = if (hasPending) "Application pending" else "Apply for Loan",
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
    }
}
