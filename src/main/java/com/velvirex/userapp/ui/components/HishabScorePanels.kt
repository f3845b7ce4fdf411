/*
 * Draws the same successPercent two ways: as a ring panel and as a bar strip. Both clamp the value
 * to a fill fraction and use its sign alone to choose between the healthy and danger looks. The
 * printed number is never clamped, so out-of-range scores still show as they are.
 */
package com.velvirex.userapp.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Score card: a ring filled to [successPercent] (clamped to 0–100) next to the number. A negative
 * score shows its number in the danger tint with an empty ring.
 */
@Composable
fun HishabLifeScorePanel(successPercent: Int, modifier: Modifier = Modifier) {
    // Example: 65 gives 0.65, 150 gives 1.0 while the text still reads "150%", and -20 gives 0.0.
    val fraction = successPercent.coerceIn(0, 100) / 100f
    // The split is at zero, so a score of exactly 0 counts as healthy even though its ring is
    // empty.
    val healthy = successPercent >= 0
    val ringColor = if (healthy) HishabGlassStyle.accent else HishabGlassStyle.dangerTint
    val trackColor = HishabGlassStyle.accentSoft
    HishabGlassCard(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier.fillMaxHeight().width(88.dp), contentAlignment = Alignment.Center) {
                Canvas(modifier = Modifier.size(80.dp)) {
                    // The stroke width is converted from dp to pixels inside the draw scope, so it
                    // follows screen density.
                    val stroke = 10.dp.toPx()
                    // The full grey track is drawn first and the progress arc over it. Starting at
                    // -90° puts the start at the top, and positive sweeps run clockwise.
                    drawArc(
                        color = trackColor,
                        startAngle = -90f,
                        sweepAngle = 360f,
                        useCenter = false,
                        style = Stroke(width = stroke, cap = StrokeCap.Round)
                    )
                    // The sweep is 360° times the fraction, so 0.65 draws 234°.
                    drawArc(
                        color = ringColor,
                        startAngle = -90f,
                        sweepAngle = 360f * fraction,
                        useCenter = false,
                        style = Stroke(width = stroke, cap = StrokeCap.Round)
                    )
                }
                Text(
                    text = "$successPercent%",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color = if (healthy) HishabGlassStyle.labelTint else HishabGlassStyle.dangerTint
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    text = "Life Success Score",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = HishabGlassStyle.labelTint
                )
                // The caption depends only on the sign, never on how high the score is.
                Text(
                    text = if (healthy) "Receivables cover what you owe." else "You owe more than you receive.",
                    fontSize = 13.sp,
                    color = HishabGlassStyle.subtleLabelTint
                )
            }
        }
    }
}

/**
 * One-line insight: a bar filled to [successPercent] (clamped to 0–100), green when the score is
 * zero or above and red below zero.
 */
@Composable
fun HishabInsightStrip(successPercent: Int, modifier: Modifier = Modifier) {
    // The same clamping as the ring panel, so both views agree on how full they are.
    val fraction = successPercent.coerceIn(0, 100) / 100f
    val healthy = successPercent >= 0
    val barColor = if (healthy) HishabGlassStyle.successTint else HishabGlassStyle.dangerTint
    HishabGlassCard(modifier = modifier) {
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label and the bar share one colour, chosen by sign.
                Text(
                    text = if (healthy) "Healthy" else "Needs attention",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = barColor
                )
                Text(
                    text = "$successPercent%",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color = HishabGlassStyle.labelTint
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(10.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(HishabGlassStyle.accentSoft)
            ) {
                // fillMaxWidth(fraction) fills that share of the track: 0.4 covers 40%, and 0
                // leaves only the track visible.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fraction)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(5.dp))
                        .background(barColor)
                )
            }
        }
    }
}
