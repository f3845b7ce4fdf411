/*
 * Lays out the top of the ledger from precomputed HishabDashboardMetrics and does no arithmetic of
 * its own beyond formatting. The same successPercent feeds both score panels. The lent and
 * borrowed totals become two equal tiles, and the counts label a scrollable row of report chips.
 * Every tap goes to one of the caller's lambdas.
 */
package com.velvirex.userapp.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.ui.home.HishabDashboardMetrics
import java.util.Locale

/**
 * Top of the Hishab ledger: greeting, life score, insight, what others owe and what I owe, and
 * the report shortcuts. onReportClick gets the report action name (PEOPLE, REMINDERS, BAKI, BANK,
 * NOTES, REPORTS).
 */
@Composable
fun HishabDashboard(
    metrics: HishabDashboardMetrics,
    userName: String,
    userImageUrl: String,
    onScoreClick: () -> Unit,
    onInsightClick: () -> Unit,
    onTheyOweClick: () -> Unit,
    onIOweClick: () -> Unit,
    onReportClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(HishabGlassStyle.accentSoft),
                contentAlignment = Alignment.Center
            ) {
                // A blank URL falls back to the first letter of the trimmed name, uppercased, so "
                // xyz" shows "X". A blank name leaves the circle empty.
                if (userImageUrl.isNotBlank()) {
                    AsyncImage(
                        model = userImageUrl,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.size(44.dp).clip(CircleShape)
                    )
                } else {
                    Text(
                        text = userName.trim().take(1).uppercase(),
                        fontWeight = FontWeight.Bold,
                        color = HishabGlassStyle.accent
                    )
                }
            }
            Spacer(Modifier.width(12.dp))
            Column {
                Text("Hello,", fontSize = 13.sp, color = HishabGlassStyle.subtleLabelTint)
                Text(
                    text = userName,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color = HishabGlassStyle.labelTint
                )
            }
        }

        // clip comes before clickable, so the press ripple follows the rounded corners. The same
        // order is used for the insight strip.
        HishabLifeScorePanel(
            successPercent = metrics.successPercent,
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .clip(RoundedCornerShape(20.dp))
                .clickable(onClick = onScoreClick)
        )
        HishabInsightStrip(
            successPercent = metrics.successPercent,
            modifier = Modifier
                .fillMaxWidth()
                .height(90.dp)
                .clip(RoundedCornerShape(20.dp))
                .clickable(onClick = onInsightClick)
        )

        // Each tile takes weight 1f, so the two split the row width equally whatever their
        // amounts.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            HishabAmountTile(
                label = "They owe me",
                amount = metrics.totalLent,
                tint = HishabGlassStyle.successTint,
                onClick = onTheyOweClick,
                modifier = Modifier.weight(1f)
            )
            HishabAmountTile(
                label = "I owe",
                amount = metrics.totalBorrowed,
                tint = HishabGlassStyle.dangerTint,
                onClick = onIOweClick,
                modifier = Modifier.weight(1f)
            )
        }

        // The chips scroll sideways instead of shrinking on narrow screens.
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // People and Reports pass a null count, so they never show a number.
            HishabReportChip("People", null) { onReportClick("PEOPLE") }
            HishabReportChip("Reminders", metrics.reminderCount) { onReportClick("REMINDERS") }
            HishabReportChip("Baki", metrics.bakiCount) { onReportClick("BAKI") }
            HishabReportChip("Bank", metrics.bankCount) { onReportClick("BANK") }
            HishabReportChip("Notes", metrics.noteCount) { onReportClick("NOTES") }
            HishabReportChip("Reports", null) { onReportClick("REPORTS") }
        }
    }
}

@Composable
private fun HishabAmountTile(
    label: String,
    amount: Double,
    tint: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    HishabGlassSurface(onClick = onClick, modifier = modifier) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(label, fontSize = 13.sp, color = HishabGlassStyle.subtleLabelTint)
            Spacer(Modifier.height(6.dp))
            Text(
                text = "৳ ${String.format(Locale.getDefault(), "%,.2f", amount)}",
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraBold,
                color = tint
            )
        }
    }
}

@Composable
private fun HishabReportChip(label: String, count: Int?, onClick: () -> Unit) {
    HishabGlassSurface(onClick = onClick, shape = RoundedCornerShape(50)) {
        Text(
            text = if (count != null && count > 0) "$label · $count" else label,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            color = HishabGlassStyle.labelTint,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)
        )
    }
}
