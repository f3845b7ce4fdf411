package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import com.velvirex.userapp.ui.theme.verifiedGreen
import java.util.Locale

// Parcel progress row of the track order screen: maps a status string to how
// many steps are reached and draws the numbered steps with their labels and
// connecting dividers.
@Composable
private fun ParcelProgressNodes(status: String?) {
    // Lowercasing with Locale.ROOT and folding spaces and hyphens to underscores lets "Picked Up",
    // "picked-up" and "PICKED_UP" all match "picked_up", whatever the device locale.
    val s = status?.lowercase(Locale.ROOT)?.replace(' ', '_')?.replace('-', '_')
    val idx = when (s) {
        // Null or empty shows only Placed as reached, but any unrecognized status lands on
        // Assigned (1), not on 0.
        null, "pending", "searching_rider", "" -> 0
        "accepted", "rider_assigned" -> 1
        "picked_up", "collecting" -> 2
        "in_progress", "on_the_way", "delivering", "in_transit" -> 3
        "completed", "delivered" -> 4
        else -> 1
    }
    // idx indexes this list, so 4 is the last step, Delivered.
    val crumbs = listOf("Placed", "Assigned", "Picked up", "In transit", "Delivered")
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        crumbs.forEachIndexed { i, label ->
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                // Earlier steps are green, the current step is orange and drawn larger, and later
                // steps are grey.
                val nodeColor = when {
                    i < idx -> verifiedGreen
                    i == idx -> primaryOrange
                    else -> Color(0xFFE5E7EB)
                }
                Box(
                    Modifier
                        .size(if (idx == i) 32.dp else 26.dp)
                        .clip(CircleShape)
                        .background(nodeColor),
                    contentAlignment = Alignment.Center
                ) {
                    Text("${i + 1}", color = if (i <= idx) Color.White else Color.Gray, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
                Text(
                    label,
                    fontSize = 9.sp,
                    color = if (i <= idx) Color(0xFF111827) else Color.Gray,
                    maxLines = 1,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
            // Dividers sit only between steps, so five steps get four. Divider i turns orange once
            // step i is passed: with idx 2, the first two are orange.
            if (i < crumbs.lastIndex) {
                Box(
                    Modifier
                        .weight(0.28f)
                        .height(2.dp)
                        .background(if (i < idx) primaryOrange else Color(0xFFE5E7EB))
                )
            }
        }
    }
}
