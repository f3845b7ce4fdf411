/*
 * Renders the prayer-times card purely from a NamazUiState and three callbacks, keeping no state
 * of its own. The header shows the date, a city chip that calls onChangeCity, and a bell whose
 * icon and tint follow alertsEnabled. Below it, a canvas arc drawn by NamazCardArcDraw sits behind
 * the current prayer name. The next-prayer line, any load error and one row per timing follow.
 * Toggles go out through NamazCardMasterToggle and NamazCardPrayerToggle, so the card changes only
 * when the caller passes a new state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.namaz.NamazUiState
import com.velvirex.userapp.ui.theme.SoftPeach
import com.velvirex.userapp.ui.theme.primaryOrange

/**
 * Prayer-times card: city and date header, an arc showing how far the current prayer window has
 * run, the countdown to the next prayer, the master reminder bell and one switch per prayer that
 * can raise an alarm.
 */
@Composable
fun NamazCard(
    namaz: NamazUiState,
    onNotifyBeforeChange: (Boolean) -> Unit,
    onPrayerAlertChange: (String, Boolean) -> Unit,
    onChangeCity: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White)
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("Prayer Times", color = Color(0xFF111827), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                // A blank headerDate hides the line, so the title stands alone while the date is
                // unknown.
                if (namaz.headerDate.isNotBlank()) {
                    Text(namaz.headerDate, color = Color(0xFF6B7280), fontSize = 12.sp)
                }
            }
            // The city chip; RoundedCornerShape(50) rounds the ends fully, making a pill.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(SoftPeach)
                    .clickable(onClick = onChangeCity)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Default.LocationOn, contentDescription = null, tint = primaryOrange, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(4.dp))
                Text(namaz.locationLabel, color = primaryOrange, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
            // The click handler is built from the callback and the current state, so each
            // recomposition with a new state gives a new handler.
            IconButton(onClick = NamazCardMasterToggle(onNotifyBeforeChange, namaz)) {
                Icon(
                    if (namaz.alertsEnabled) Icons.Default.Notifications else Icons.Default.NotificationsOff,
                    contentDescription = null,
                    tint = if (namaz.alertsEnabled) primaryOrange else Color(0xFF9CA3AF)
                )
            }
        }

        Spacer(Modifier.height(12.dp))
        // BottomCenter places the prayer label at the base of the 120dp arc, and the 40dp inset
        // narrows the arc on both sides.
        Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 40.dp), contentAlignment = Alignment.BottomCenter) {
            Canvas(modifier = Modifier.fillMaxWidth().height(120.dp), onDraw = NamazCardArcDraw(namaz))
            Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.padding(bottom = 8.dp)) {
                // The spinner shows only on a first load with no timings yet. A reload over
                // existing timings keeps showing the old values.
                if (namaz.isLoading && namaz.timings.isEmpty()) {
                    CircularProgressIndicator(color = primaryOrange, strokeWidth = 2.dp, modifier = Modifier.size(24.dp))
                } else {
                    Text(namaz.currentPrayerName, color = Color(0xFF111827), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    if (namaz.currentWindowLabel.isNotBlank()) {
                        Text(namaz.currentWindowLabel, color = Color(0xFF6B7280), fontSize = 12.sp)
                    }
                }
            }
        }
        // The next-prayer line is left out while nextPrayerName is blank. Its other parts are not
        // checked and may print blank.
        if (namaz.nextPrayerName.isNotBlank()) {
            Text(
                "Next: ${namaz.nextPrayerName} ${namaz.nextPrayerTime}  •  ${namaz.countdownLabel}",
                color = Color(0xFF374151),
                fontSize = 13.sp,
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 6.dp)
            )
        }
        // An error is shown beneath, while any existing timings stay on screen.
        namaz.loadError?.let {
            Text(it, color = Color(0xFFDC2626), fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp))
        }

        Spacer(Modifier.height(10.dp))
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // A row is highlighted when its name equals currentPrayerName exactly, so names must
            // match in spelling and case.
            namaz.timings.forEach { timing ->
                val isCurrent = timing.name == namaz.currentPrayerName
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (isCurrent) SoftPeach else Color.Transparent)
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        timing.name,
                        modifier = Modifier.weight(1f),
                        color = if (isCurrent) primaryOrange else Color(0xFF1F2937),
                        fontSize = 14.sp,
                        fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Medium
                    )
                    Text(timing.displayTime, color = Color(0xFF374151), fontSize = 14.sp)
                    // Only alarmable prayers get a switch. The others get a 60dp spacer in place
                    // of the 8dp gap and switch, so the time column stays aligned.
                    if (timing.isAlarmable) {
                        Spacer(Modifier.width(8.dp))
                        // On only when the map holds true for this name; a missing name reads as
                        // off.
                        Switch(
                            checked = namaz.perPrayerAlerts[timing.name] == true,
                            onCheckedChange = NamazCardPrayerToggle(onPrayerAlertChange, timing.name),
                            colors = SwitchDefaults.colors(checkedTrackColor = primaryOrange)
                        )
                    } else {
                        Spacer(Modifier.width(60.dp))
                    }
                }
            }
        }
    }
}
