/*
 * Renders an order's tracking section as a heading followed by one of three bodies. Laundry orders
 * show a step timeline driven by the order's status. Other orders show the event list if it has
 * entries, and a placeholder otherwise. Both states are read during composition, so updating
 * either redraws the section.
 */
package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvirex.userapp.models.Order
import com.velvirex.userapp.models.TimelineEvent
import com.velvirex.userapp.ui.laundry.LaundryTrackingTimeline

@Composable
fun ColumnScope.TrackingTimelineContent(
    isLaundry: Boolean,
    orderState: MutableState<Order?>,
    timelineState: MutableState<List<TimelineEvent>>
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("Tracking Timeline", color = Color(0xFF111827), fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(bottom = 20.dp))
        // isLaundry is checked first, so for laundry orders the event list is never shown, even
        // when it has entries.
        if (isLaundry) {
            // When the order or its status is null, the step falls back to "searching_rider".
            val step = orderState.value?.status ?: "searching_rider"
            LaundryTrackingTimeline(step)
        } else if (timelineState.value.isNotEmpty()) {
            DetailsParcelTimeline(timelineState.value)
        } else {
            Text("No tracking updates yet.", color = Color.Gray, fontSize = 14.sp)
        }
    }
}
