/*
 * Shows one dashboard report in a modal bottom sheet, chosen by report type, with a title and a
 * full-detail button below it. The drawer takes its heading from getReportTitle and then picks a
 * content composable for the report. The two owe reports filter people by the sign of their
 * balance before passing them to the shared people list. The monthly report draws paired credit
 * and payment bars on a Canvas, scaled to the largest value. No state is kept here: dismissal and
 * full view are passed back to the caller through callbacks.
 */
package com.velvirex.userapp.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.db.HishabShop
import com.velvirex.userapp.ui.home.HishabDashboardMetrics
import com.velvirex.userapp.ui.home.HishabMonthlyPoint
import com.velvirex.userapp.ui.home.HishabReportType
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.ui.theme.softPeach
import java.util.Locale
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.ranges.coerceAtLeast

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun HishabReportDrawer(
    reportType: HishabReportType,
    metrics: HishabDashboardMetrics,
    topPeople: List<HishabShop>,
    monthlyPoints: List<HishabMonthlyPoint>,
    onDismiss: () -> Unit,
    onFullView: () -> Unit,
) {
    // The sheet only reports a dismiss request through onDismiss, so the caller decides whether
    // the drawer stays in composition.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = Color.White,
        shape = RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp),
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 24.dp, vertical = 8.dp)) {
            
            Text(
                text = getReportTitle(reportType),
                fontSize = 20.sp,
                fontWeight = FontWeight.ExtraBold,
                color = Color.Black,
            )
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // THEY_OWE keeps only negative balances and I_OWE only positive ones, so a shop with a
            // zero balance appears in neither. PEOPLE shows the list unfiltered. NOTES, REMINDERS,
            // BAKI and BANK have titles but fall through to the placeholder content.
            when (reportType) {
                HishabReportType.SCORE -> ScoreReportContent(metrics)
                HishabReportType.INSIGHT -> InsightReportContent(metrics)
                HishabReportType.PEOPLE -> PeopleReportContent(topPeople)
                HishabReportType.REPORTS -> ChartsReportContent(monthlyPoints)
                HishabReportType.THEY_OWE -> DebtorsReportContent(topPeople.filter { it.balance < 0 })
                HishabReportType.I_OWE -> CreditorsReportContent(topPeople.filter { it.balance > 0 })
                else -> PlaceholderReportContent()
            }

            Spacer(modifier = Modifier.height(24.dp))
            
            Button(
                onClick = onFullView,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = primaryOrange)
            ) {
                Text("View Full Detail", fontWeight = FontWeight.Bold, color = Color.White)
            }
            
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@Composable
private fun getReportTitle(type: HishabReportType): String {
    // This when is used as a String expression, so it must cover every HishabReportType entry.
    // Adding an entry to the enum needs a title here before the code compiles.
    return when (type) {
        HishabReportType.SCORE -> "Life Success Score"
        HishabReportType.INSIGHT -> "Financial Insight"
        HishabReportType.PEOPLE -> "Top Connections"
        HishabReportType.REPORTS -> "Monthly Analytics"
        HishabReportType.THEY_OWE -> "People Who Owe Me"
        HishabReportType.I_OWE -> "People I Owe"
        HishabReportType.NOTES -> "Quick Notes"
        HishabReportType.REMINDERS -> "Upcoming Reminders"
        HishabReportType.BAKI -> "Baki Summary"
        HishabReportType.BANK -> "Bank Accounts"
    }
}

@Composable
fun ScoreReportContent(metrics: HishabDashboardMetrics) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        HishabGlassCard(fillColor = softPeach) {
            Text(
                text = "Your score reflects the balance between what you receive and what you owe.",
                fontSize = 14.sp,
                color = Color.DarkGray
            )
        }
        // The panel gets a fixed 120dp height, so it keeps its size whatever the sheet's height
        // is.
        HishabLifeScorePanel(successPercent = metrics.successPercent, modifier = Modifier.height(120.dp).fillMaxWidth())
    }
}

@Composable
fun InsightReportContent(metrics: HishabDashboardMetrics) {
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // Zero counts as healthy here; only a negative successPercent shows the debt warning.
        Text(
            text = if (metrics.successPercent >= 0) "You are maintaining a healthy financial profile. Keep it up!" else "Your debts are slightly higher than your receivables. Consider settling some accounts.",
            fontSize = 15.sp,
            color = Color.Gray
        )
        HishabInsightStrip(
            successPercent = metrics.successPercent, 
            modifier = Modifier.height(100.dp).fillMaxWidth()
        )
    }
}

@Composable
fun PeopleReportContent(people: List<HishabShop>) {
    // The 300dp cap keeps a long list scrolling inside its own area, so the button below it stays
    // reachable in the sheet.
    LazyColumn(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier.heightIn(max = 300.dp)
    ) {
        items(people) { shop ->
            PeopleReportRow(shop)
        }
    }
}

@Composable
fun PeopleReportRow(shop: HishabShop) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(softPeach)
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = shop.shopName ?: "Unknown", fontWeight = FontWeight.Bold)
        // The amount is shown without its sign, so only the colour tells direction. A negative
        // balance is green and a positive or zero balance is red; for example, -1500.0 shows as "৳
        // 1,500.00" in green.
        Text(
            text = formatTaka(shop.balance.absoluteValue),
            fontWeight = FontWeight.ExtraBold,
            color = if (shop.balance < 0) Color(0xFF22C55E) else Color(0xFFEF4444)
        )
    }
}

@Composable
internal fun ChartsReportContent(points: List<HishabMonthlyPoint>) {
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // The largest credit or payment across all months becomes the scale, floored at 1.0. An
        // empty list therefore also yields 1.0, which keeps the height division below finite. For
        // example, with a largest payment of 800, a credit of 400 draws at half the canvas height.
        val maxVal = points.maxOfOrNull { max(it.credit, it.payment) }?.coerceAtLeast(1.0) ?: 1.0
        
        Canvas(modifier = Modifier
            .fillMaxWidth()
            .height(150.dp)) {
            // Each month takes two bars plus one spacing, which is 2.4 bar widths, and one more
            // spacing leads the row. For example, a 500px width with 4 points gives barWidth 50
            // and spacing 20. The months start at x = 20, 140, 260 and 380, and the last pair ends
            // exactly at 500. With no points the loop draws nothing.
            val barWidth = size.width / (points.size * 2.5f)
            val spacing = barWidth * 0.4f
            // Each month gets a credit bar and a payment bar side by side, scaled to the largest value
            points.forEachIndexed { index, point ->
                val startX = (index * (barWidth * 2 + spacing)) + spacing
                
                // Heights are fractions of maxVal times the canvas height. Drawing from
                // size.height minus the height anchors each bar to the bottom edge.
                val cHeight = (point.credit / maxVal * size.height).toFloat()
                val pHeight = (point.payment / maxVal * size.height).toFloat()
                
                drawRoundRect(
                    color = Color(0xFF22C55E),
                    topLeft = Offset(startX, size.height - cHeight),
                    size = Size(barWidth, cHeight),
                    cornerRadius = CornerRadius(4.dp.toPx())
                )
                
                // The payment bar sits 2dp to the right of its credit bar, inside the month's
                // spacing.
                drawRoundRect(
                    color = Color(0xFFEF4444),
                    topLeft = Offset(startX + barWidth + 2.dp.toPx(), size.height - pHeight),
                    size = Size(barWidth, pHeight),
                    cornerRadius = CornerRadius(4.dp.toPx())
                )
            }
        }
        
        // The labels are spread by the Row's SpaceBetween arrangement, not placed at the bars'
        // computed x positions.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            points.forEach { point ->
                Text(text = point.month, fontSize = 10.sp, color = Color.Gray)
            }
        }
    }
}

@Composable
fun DebtorsReportContent(people: List<HishabShop>) {
    // An empty filtered list shows a message instead of an empty scrolling area.
    if (people.isEmpty()) {
        Text("No debtors found.", color = Color.Gray)
    } else {
        PeopleReportContent(people)
    }
}

@Composable
fun CreditorsReportContent(people: List<HishabShop>) {
    // Same as the debtors case, for shops with a positive balance.
    if (people.isEmpty()) {
        Text("No creditors found.", color = Color.Gray)
    } else {
        PeopleReportContent(people)
    }
}

@Composable
fun PlaceholderReportContent() {
    Text("This feature is coming soon in the next update.", color = Color.Gray)
}

/**
 * The format uses grouping and two decimals in the device's default locale, so the separators
 * follow that locale. For example, 1234.5 becomes "৳ 1,234.50" in an English locale.
 */
private fun formatTaka(amount: Double): String {
    return "৳ ${String.format(Locale.getDefault(), "%,.2f", amount)}"
}
