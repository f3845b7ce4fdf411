/*
 * Supplies the dismiss button text for the loan result dialog: OK when the outcome succeeded, Try
 * again otherwise, in bold with the button's default content color.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class RetryButtonLabel(
    private val isSuccess: Boolean
) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
    Text(
        text = if (isSuccess) "OK" else "Try again",
        fontWeight = FontWeight.Bold
    )
    }
}
