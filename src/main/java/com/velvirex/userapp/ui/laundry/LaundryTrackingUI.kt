/*
 * Renders laundry-order progress in two forms from a raw status string: a compact four-node strip
 * (LaundryProgressNodes) and a six-step vertical timeline (LaundryTrackingTimeline built from
 * LaundryTimelineItem rows). Each view turns the status into an active index through its own
 * lookup, laundryProgressIndex or laundryTimelineIndex, and every node before that index is drawn
 * completed, the node at it current and later ones pending. laundryStatusPill maps the same
 * statuses to a label and colour for a badge. Lookups lowercase the status first, so matching
 * ignores case, and unrecognised statuses fall back to the first node or step.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DeliveryDining
import androidx.compose.material.icons.filled.LocalLaundryService
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.VerifiedGreen

@Composable
fun LaundryProgressNodes(currentStatus: String?, modifier: Modifier = Modifier) {
    // The fourth label depends on the status: "completed" or "delivered", in any case, reads
    // "Completed"; every other status, including null, reads "Out for delivery".
    val stages = listOf("Assigned", "Collected", "Wash facility", laundryTerminalLabel(currentStatus))
    // For example "washing" gives 2: nodes 0 and 1 turn green, node 2 orange, node 3 grey.
    val activeIndex = laundryProgressIndex(currentStatus)

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        stages.forEachIndexed { index, label ->
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(
                            when {
                                // The green, orange, grey order relies on activeIndex staying
                                // within 0..3, which laundryProgressIndex guarantees.
                                index < activeIndex -> VerifiedGreen
                                index == activeIndex -> PrimaryOrange
                                else -> Color(0xFFE5E7EB)
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = (index + 1).toString(),
                        color = if (index <= activeIndex) Color.White else Color.Gray,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Text(
                    text = label,
                    color = if (index <= activeIndex) Color(0xFF111827) else Color.Gray,
                    fontSize = 10.sp,
                    fontWeight = if (index == activeIndex) FontWeight.Bold else FontWeight.Medium,
                    maxLines = 2,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
            // Connectors sit only between nodes, so four stages get three bars, each weighted 0.35
            // against the node columns' 1. A bar is green only when the node on its left is
            // already passed; with activeIndex 2, bars 0 and 1 are green and bar 2 is grey.
            if (index < stages.lastIndex) {
                Box(
                    modifier = Modifier
                        .weight(0.35f)
                        .height(2.dp)
                        .background(
                            if (index < activeIndex) VerifiedGreen else Color(0xFFE5E7EB)
                        )
                )
            }
        }
    }
}

@Composable
fun LaundryTrackingTimeline(currentStatus: String) {
    val steps = listOf(
        LaundryState("rider_assigned", "Assigned", "Service man accepted your order", Icons.Default.Person),
        LaundryState("collecting", "Collected", "Garments picked up from you", Icons.Default.ShoppingBag),
        LaundryState("at_facility", "At wash facility", "Dropped at wash facility (জমা)", Icons.Default.LocalLaundryService),
        LaundryState("washing", "Washing", "Cleaning in progress", Icons.Default.LocalLaundryService),
        LaundryState("delivering", "Out for delivery", "Clean clothes on the way", Icons.Default.DeliveryDining),
        LaundryState("completed", "Completed", "Clothes delivered safely", Icons.Default.CheckCircle)
    )
    // The index is positional in steps, so reordering the list changes which steps count as
    // completed. For example "ironing" becomes "washing", index 3, leaving steps 0 to 2 completed
    // and step 3 current.
    val currentStatusId = laundryTimelineIndex(currentStatus, steps.map { it.id })

    Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.Start) {
        // isLast suppresses the connector below the final step so the line ends at "Completed".
        steps.forEachIndexed { index, step ->
            LaundryTimelineItem(
                state = step,
                isCompleted = index < currentStatusId,
                isCurrent = index == currentStatusId,
                isLast = index == steps.lastIndex
            )
        }
    }
}

// Index of the active node in LaundryProgressNodes; unknown statuses map to the first node.
fun laundryProgressIndex(status: String?): Int = when (status?.lowercase()) {
    "collecting", "picked_up" -> 1
    "at_facility", "washing", "ironing" -> 2
    "in_progress", "delivering", "completed", "delivered" -> 3
    else -> 0
}

/**
 * equals with ignoreCase true is null-tolerant, so a null status simply fails both checks.
 */
private fun laundryTerminalLabel(status: String?): String =
    if (status.equals("completed", true) || status.equals("delivered", true)) "Completed" else "Out for delivery"

// Maps status aliases onto timeline step ids; unknown statuses fall back to the first step.
private fun laundryTimelineIndex(status: String?, ids: List<String>): Int {
    // Aliases collapse onto the six timeline ids; a status that is already an id passes through
    // unchanged after lowercasing. A null status becomes a key that matches no id and lands on
    // step 0.
    val key = when (val normalized = status?.lowercase() ?: "") {
        "accepted", "pending", "searching_rider" -> "rider_assigned"
        "picked_up" -> "collecting"
        "in_progress" -> "delivering"
        "delivered" -> "completed"
        "ironing" -> "washing"
        else -> normalized
    }
    val index = ids.indexOf(key)
    // indexOf returns -1 for unknown keys, clamped to 0 so the first step shows as current rather
    // than none.
    return if (index < 0) 0 else index
}

/**
 * Returns the badge text and colour. Unknown statuses show their own text with underscores turned
 * into spaces, for example "some_status" becomes "some status", while null shows "In progress";
 * both use PrimaryOrange.
 */
fun laundryStatusPill(status: String?): Pair<String, Color> = when (status?.lowercase()) {
    "searching_rider", "pending" -> "Finding service man" to Color(0xFFB45309)
    "accepted", "rider_assigned" -> "Assigned" to PrimaryOrange
    "picked_up", "collecting" -> "Collecting" to PrimaryOrange
    "at_facility" -> "At wash facility" to Color(0xFF2563EB)
    "washing", "ironing" -> "Washing" to Color(0xFF2563EB)
    "in_progress", "delivering" -> "Out for delivery" to PrimaryOrange
    "completed", "delivered" -> "Completed" to VerifiedGreen
    else -> (status?.replace('_', ' ') ?: "In progress") to PrimaryOrange
}

@Composable
fun LaundryTimelineItem(state: LaundryState, isCompleted: Boolean, isCurrent: Boolean, isLast: Boolean) {
    // IntrinsicSize.Min fixes the row height to its content, which lets the fillMaxHeight
    // connector below the icon stretch the full height of the text column, bottom padding
    // included, so it reaches the next item's icon.
    Row(modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Column(modifier = Modifier.width(40.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // isCompleted is tested before isCurrent, so a step passed both flags is drawn green.
            Box(modifier = Modifier.size(32.dp).clip(CircleShape).background(when { isCompleted -> VerifiedGreen; isCurrent -> PrimaryOrange; else -> Color(0xFFE5E7EB) }), contentAlignment = Alignment.Center) {
                Icon(state.icon, null, Modifier.size(18.dp), tint = if (isCompleted || isCurrent) Color.White else Color.Gray)
            }
            // The connector is green only below a completed step; beneath the current step it
            // stays grey.
            if (!isLast) { Box(Modifier.fillMaxHeight().width(2.dp).background(if (isCompleted) VerifiedGreen else Color(0xFFE5E7EB))) }
        }
        Spacer(Modifier.width(16.dp))
        Column(modifier = Modifier.padding(bottom = 32.dp), horizontalAlignment = Alignment.Start) {
            // Current steps get orange ExtraBold titles, completed ones black, and pending ones
            // gray.
            Text(text = state.title, fontWeight = if (isCurrent) FontWeight.ExtraBold else FontWeight.Bold, color = if (isCurrent) PrimaryOrange else if (isCompleted) Color.Black else Color.Gray, fontSize = 16.sp)
            Text(text = state.subTitle, color = Color.Gray, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
            // The highlighted panel appears only under the current step, at most one per timeline.
            if (isCurrent) {
                    Surface(modifier = Modifier.padding(top = 12.dp), color = PrimaryOrange.copy(alpha = 0.1f), shape = RoundedCornerShape(8.dp), content = ComposableSingletonsLaundryTrackingUIKt.lambda1)
            }
        }
    }
}
