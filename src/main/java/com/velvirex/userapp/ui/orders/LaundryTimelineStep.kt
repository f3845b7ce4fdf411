package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.primaryOrange

/**
 * One step of the laundry progress list: a marker (orange when completed or active) and the
 * step's title with its date; a blank date shows nothing under the title.
 */
@Composable
fun LaundryTimelineStep(title: String, date: String, isCompleted: Boolean, isActive: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            modifier = Modifier.size(28.dp).clip(CircleShape)
                .background(if (isCompleted || isActive) primaryOrange else Color(0xFFE5E7EB)),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = "✓", color = if (isCompleted || isActive) Color.White else Color.Gray, fontSize = 12.sp)
        }
        Spacer(modifier = Modifier.width(12.dp))
        Column {
            Text(
                title,
                fontSize = 14.sp,
                fontWeight = if (isActive) FontWeight.ExtraBold else FontWeight.Bold,
                color = if (isCompleted || isActive) Color(0xFF1A202C) else Color.Gray,
            )
            if (date.isNotBlank()) Text(date, color = Color.Gray, fontSize = 12.sp)
        }
    }
}
