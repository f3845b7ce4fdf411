/*
 * Placeholder and empty-state composables for list screens. Each skeleton shape is a ShimmerBox,
 * an empty Box with only the shimmer modifier on it, so its size and corner shape come entirely
 * from the modifier chain the caller builds. BannerSkeleton, ListRowSkeletonList and
 * FeedPostSkeletonList stack these boxes to copy the layout of real rows and posts. EmptyState
 * instead shows a centered optional icon, a headline and smaller detail lines.
 */
package com.velvirex.userapp.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.utils.shimmer

/** A shimmering placeholder; size and shape come from the modifier. */
@Composable
fun ShimmerBox(modifier: Modifier = Modifier) {
    // shimmer() is appended after the caller's modifier, so it applies to whatever size and clip
    // come before it. An unsized box has nothing to measure and takes the smallest size its parent
    // allows.
    Box(modifier = modifier.shimmer())
}

/** Full-width banner placeholder with rounded corners. */
@Composable
fun BannerSkeleton(height: Dp = 140.dp, modifier: Modifier = Modifier) {
    // The clip is placed before ShimmerBox appends shimmer(), so the shimmer is drawn inside the
    // rounded shape. Every skeleton below uses the same order.
    ShimmerBox(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .clip(RoundedCornerShape(20.dp))
    )
}

/** [count] placeholder list rows: a round avatar and two text lines each. */
@Composable
fun ListRowSkeletonList(count: Int = 6, modifier: Modifier = Modifier) {
    // The avatar is the tallest part of a row. With the default count of 6, the column is 6 ×
    // 44.dp rows plus 5 × 14.dp gaps, 334.dp in all.
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        // A count of zero or below draws no rows and leaves an empty column.
        repeat(count) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ShimmerBox(Modifier.size(44.dp).clip(CircleShape))
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the text bars all the width left after the 44.dp avatar and the
                // 12.dp spacer. The 0.6f and 0.9f fractions below are fractions of that remainder.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each corner radius is half the bar height (7 of 14, 6 of 12), which rounds
                    // the bar ends fully.
                    ShimmerBox(Modifier.fillMaxWidth(0.6f).height(14.dp).clip(RoundedCornerShape(7.dp)))
                    ShimmerBox(Modifier.fillMaxWidth(0.9f).height(12.dp).clip(RoundedCornerShape(6.dp)))
                }
            }
        }
    }
}

/** [count] placeholder feed posts: author line, text lines and a media block each. */
@Composable
fun FeedPostSkeletonList(count: Int = 3, modifier: Modifier = Modifier) {
    // Padding comes after fillMaxWidth, so the 16.dp inset narrows the posts inside the full-width
    // column.
    Column(
        modifier = modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        repeat(count) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The author bars have fixed widths (120.dp and 70.dp) rather than fractions, so
                // their length does not change with screen width.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    ShimmerBox(Modifier.size(40.dp).clip(CircleShape))
                    Spacer(Modifier.width(10.dp))
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        ShimmerBox(Modifier.width(120.dp).height(12.dp).clip(RoundedCornerShape(6.dp)))
                        ShimmerBox(Modifier.width(70.dp).height(10.dp).clip(RoundedCornerShape(5.dp)))
                    }
                }
                // One post is 40 + 12 + 12 + 220 = 284.dp of parts plus three 10.dp gaps, 314.dp
                // in all, and posts are 24.dp apart.
                ShimmerBox(Modifier.fillMaxWidth().height(12.dp).clip(RoundedCornerShape(6.dp)))
                ShimmerBox(Modifier.fillMaxWidth(0.7f).height(12.dp).clip(RoundedCornerShape(6.dp)))
                ShimmerBox(Modifier.fillMaxWidth().height(220.dp).clip(RoundedCornerShape(16.dp)))
            }
        }
    }
}

/**
 * Centered empty-list message. The headline is [title], or [message] when there is no title; the
 * smaller lines below are [message] (when a title took the headline) and [subtitle].
 */
@Composable
fun EmptyState(
    title: String? = null,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    subtitle: String? = null,
    message: String? = null,
) {
    // Example: with title "Empty", message "Add items" and no subtitle, the headline is "Empty"
    // and the details are ["Add items"]. With no title, message "x" and subtitle "y", the headline
    // is "x" and the details are ["y"].
    val headline = title ?: message
    // message joins the details only when a title exists, so it is never shown twice. Blank
    // strings are dropped after nulls, so an empty subtitle adds no spacer.
    val details = listOfNotNull(if (title != null) message else null, subtitle).filter { it.isNotBlank() }
    // fillMaxSize with center alignment places the content in the middle of whatever space the
    // caller gives, after a 24.dp inset.
    Box(modifier = modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The icon circle and its 14.dp spacer appear only together, so without an icon the
            // headline is the first thing in the column.
            if (icon != null) {
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFF3F4F6)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(icon, contentDescription = null, tint = Color(0xFF9CA3AF), modifier = Modifier.size(32.dp))
                }
                Spacer(Modifier.height(14.dp))
            }
            // A null or blank headline is skipped, but the details still render.
            if (!headline.isNullOrBlank()) {
                Text(
                    text = headline,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color(0xFF374151),
                    textAlign = TextAlign.Center
                )
            }
            // Every detail line has its own 6.dp spacer above it, the first one too, so the
            // details start 6.dp down even when there is no headline.
            details.forEach { line ->
                Spacer(Modifier.height(6.dp))
                Text(text = line, fontSize = 13.sp, color = Color(0xFF6B7280), textAlign = TextAlign.Center)
            }
        }
    }
}
