package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import com.velvirex.userapp.models.TimelineEvent
import com.velvirex.userapp.ui.theme.PrimaryOrange

// Draws the list of parcel events as a vertical timeline, with a marker per event,
// a connecting line between events, and the status, date and description text.
@Composable
private fun ParcelTimeline(events: List<TimelineEvent>) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        events.forEachIndexed { index, event ->
            val done = event.isCompleted || event.isActive
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                verticalAlignment = Alignment.Top
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // An active event is filled orange just like a completed one. Only events that
                    // are neither stay grey.
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(CircleShape)
                            .background(
                                if (done) PrimaryOrange else Color(0xFFE5E7EB)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The check mark is drawn for every event, so only its colour separates
                        // done events from pending ones.
                        Text(
                            text     = "✓",
                            color    = if (done) Color.White else Color.Gray,
                            fontSize = 12.sp
                        )
                    }
                    // Only events before the last get a connector, so a single event shows no line
                    // and an empty list draws nothing at all.
                    if (index < events.lastIndex) {
                        Box(
                            modifier = Modifier
                                .width(2.dp)
                                .height(36.dp)
                                .background(Color(0xFFE5E7EB))
                        )
                    }
                }

                Spacer(Modifier.width(12.dp))

                Column {
                    // A null status falls back to "Update", but a blank status is still shown as
                    // it is.
                    Text(
                        event.status ?: "Update",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Date and description are each left out when null or blank, so a sparse event
                    // shows only its status line.
                    if (!event.date.isNullOrBlank()) {
                        Text(
                            event.date!!,
                            fontSize = 12.sp,
                            color = Color.Gray
                        )
                    }
                    if (!event.description.isNullOrBlank()) {
                        Text(
                            event.description!!,
                            fontSize = 13.sp,
                            color = Color(0xFF6B7280),
                            modifier = Modifier.padding(top = 4.dp)
                        )
                    }
                }
            }
        }
    }
}
