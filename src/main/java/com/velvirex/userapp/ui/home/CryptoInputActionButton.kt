/*
 * Renders a small rounded, outlined pill around a text label that calls onClick when tapped. The
 * caller supplies only the label and the action, and the colours, shape and text style are fixed.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.PrimaryOrange

/** Small pill button inside the wallet-address field ("Scan", "Contact"). */
@Composable
fun CryptoInputActionButton(label: String, onClick: () -> Unit) {
    // The clickable modifier sits on the Surface itself, so the whole pill, including its text
    // padding, is the tap target.
    Surface(
        modifier = Modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        color = Color(0xFFFFF1EE),
        border = BorderStroke(1.dp, Color(0xFFFFD1CC))
    ) {
        // The text's padding sets the pill's size, because the Surface has no size of its own.
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            color = PrimaryOrange,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
