/*
 * Lays out the body of a loan result dialog: an icon in a tinted circle, a title, a pill-shaped
 * status badge, centered body text and a full-width dismiss button. The single isSuccess flag
 * picks the icon and the circle and badge colors, and it is passed on to StatusLabelText and
 * RetryButtonLabel so the badge text and button label match the outcome. The button calls
 * onDismiss for both outcomes, so the dialog itself runs no retry even when its label reads Try
 * again.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.primaryOrange

internal class LoanResultDialogContent(
    private val isSuccess: Boolean,
    private val title: String,
    private val body: String,
    private val onDismiss: () -> Unit,
    private val statusLabel: String
) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // accent tints only the icon; the circle, the badge and the button each set their own
        // colors.
        val accent = if (isSuccess) primaryOrange else Color(0xFFDC2626)
        Box(
            modifier = Modifier
                .size(72.dp)
                .clip(CircleShape)
                .background(if (isSuccess) Color(0xFFFFF7ED) else Color(0xFFFEE2E2)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = if (isSuccess) Icons.Filled.CheckCircle else Icons.Filled.Error,
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = accent
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = title,
            color = Color(0xFF111827),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The badge background follows isSuccess, and StatusLabelText picks a matching text color
        // and upper-cases the label, so a status of "pending" shows as PENDING.
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = if (isSuccess) Color(0xFFFFEDD5) else Color(0xFFFEE2E2)
        ) {
            StatusLabelText(statusLabel, isSuccess).invoke()
        }
        Spacer(modifier = Modifier.height(14.dp))
        Text(
            text = body,
            color = Color(0xFF64748B),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
        Spacer(modifier = Modifier.height(20.dp))
        // The button uses primaryOrange for both outcomes, so a failed result gets the same
        // dismiss button color as a success.
        Button(
            onClick = onDismiss,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(containerColor = primaryOrange)
        ) {
            // Gives the button's RowScope to RetryButtonLabel, which shows OK on success and Try
            // again on failure.
            RetryButtonLabel(isSuccess).invoke(this)
        }
    }
    }
}
