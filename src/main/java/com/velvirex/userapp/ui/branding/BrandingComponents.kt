/*
 * Reusable Compose pieces for the brand kit screens, all styled from the shared brand palette
 * values. BrandGlassCard is the base container, and BrandPackCard wraps its content in one.
 * BrandWaveHero draws a curved gradient header and places BrandTopChrome on top of it in its light
 * mode. Order status is shown in two ways: a compact chip that turns the raw status string into a
 * label, and a three-step vertical timeline keyed to the strings "paid", "in_progress" and
 * "delivered". The text field and primary button wrap lower-level widgets with fixed brand
 * styling.
 */
package com.velvirex.userapp.ui.branding

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.components.VastButton
import java.util.Locale

/**
 * The modifier order matters here. The shadow comes first, with clip = false, so it is drawn
 * outside the rounded outline and not cut off. Clip comes next, so the background and the content
 * stay inside the corners. The border comes last, so it paints over the background edge. All three
 * use the same cornerRadius, so the shapes line up.
 */
@Composable
fun BrandGlassCard(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 24.dp,
    content: @Composable BoxScope.() -> Unit,
) {
    Box(
        modifier = modifier
            .shadow(
                elevation = 4.dp,
                shape = RoundedCornerShape(cornerRadius),
                clip = false,
                ambientColor = brandPrimary.copy(alpha = 0.06f),
                spotColor = brandPrimary.copy(alpha = 0.08f),
            )
            .clip(RoundedCornerShape(cornerRadius))
            .background(brandGlass)
            .border(1.dp, brandBorder, RoundedCornerShape(cornerRadius)),
        content = content,
    )
}

@Composable
fun BrandTopChrome(
    title: String,
    onBackClick: () -> Unit,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    lightOnOrange: Boolean = false,
) {
    // lightOnOrange switches every tint in this bar from brand colours to white or translucent
    // white, so it stays readable over the orange hero.
    val contentColor = if (lightOnOrange) Color.White else brandInk
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(
            onClick = onBackClick,
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .background(if (lightOnOrange) Color.White.copy(alpha = 0.2f) else brandPeach),
        ) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = contentColor)
        }
        // weight(1f) gives the title all the width the two buttons leave free, which keeps the
        // action pill on the right edge. A long title is cut to one ellipsized line instead of
        // pushing the pill off screen.
        Text(
            text = title,
            modifier = Modifier.weight(1f).padding(horizontal = 10.dp),
            color = contentColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The action pill appears only when both the label and the callback are given. If either
        // one is null, the bar shows just the back button and the title.
        if (actionLabel != null && onAction != null) {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .background(if (lightOnOrange) Color.White.copy(alpha = 0.22f) else brandPeach)
                    .clickable(onClick = onAction)
                    .padding(horizontal = 14.dp, vertical = 8.dp),
            ) {
                Text(
                    actionLabel,
                    color = if (lightOnOrange) Color.White else brandPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

@Composable
fun BrandWaveHero(
    onBackClick: () -> Unit,
    onOrdersClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The fixed 236dp height sets h for the canvas path below. The text column shares this box, so
    // it must fit within that height.
    Box(modifier.fillMaxWidth().height(236.dp)) {
        // Gradient wave background with decorative bubbles
        Canvas(Modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height
            // The path fills the full top edge, then runs down the right side to 68% of the
            // height. Two cubic curves then make a wave back to the left edge at 82%. With h = 236
            // the right edge ends near y = 160 and the left edge near y = 194. Every point scales
            // with the box size.
            val path = Path().apply {
                moveTo(0f, 0f)
                lineTo(w, 0f)
                lineTo(w, h * 0.68f)
                cubicTo(w * 0.8f, h * 0.9f, w * 0.5f, h * 1.04f, w * 0.3f, h * 0.84f)
                cubicTo(w * 0.14f, h * 0.72f, w * 0.05f, h * 0.92f, 0f, h * 0.82f)
                close()
            }
            // The colour stops are spread evenly at 0, 0.5 and 1. Repeating brandPrimary keeps the
            // top half solid. The blend to brandPrimaryDark only starts at mid-height, which is y
            // = 118 when h = 236.
            drawPath(
                path,
                brush = Brush.verticalGradient(
                    colors = listOf(brandPrimary, brandPrimary, brandPrimaryDark),
                    startY = 0f,
                    endY = h,
                ),
            )
            // Bubble centres are fractions of the canvas size, so they keep their places as the
            // width changes. Their radii are dp converted with toPx, so their size follows screen
            // density, not box size.
            val bubbleColor = Color.White.copy(alpha = 0.16f)
            drawCircle(bubbleColor, radius = 24.dp.toPx(), center = Offset(w * 0.18f, h * 0.3f))
            drawCircle(bubbleColor, radius = 14.dp.toPx(), center = Offset(w * 0.78f, h * 0.24f))
            drawCircle(Color.White.copy(alpha = 0.08f), radius = 70.dp.toPx(), center = Offset(w * 0.9f, h * 0.52f))
        }
        // Box stacks its children in order, so this column is drawn above the canvas background.
        Column(Modifier.fillMaxSize()) {
            BrandTopChrome(
                title = "Brand Kit",
                onBackClick = onBackClick,
                actionLabel = "My Orders",
                onAction = onOrdersClick,
                lightOnOrange = true,
            )
            Column(Modifier.padding(horizontal = 22.dp).padding(top = 6.dp)) {
                Text(
                    "Logo + Digital Brand Kit",
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 30.sp,
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    "Wallet দিয়ে পে করে ব্রিফ দিন — ফাইল ডেলিভারি অ্যাপেই",
                    color = Color.White.copy(alpha = 0.92f),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
            }
        }
    }
}

@Composable
fun BrandPackCard(pack: BrandPack, onClick: () -> Unit) {
    // The deliverables text is split on any of four separators. Each piece is trimmed, blank
    // pieces are dropped, and at most four are kept. For example, "Logo, Card\nLetterhead · Banner
    // | Social" gives five pieces, and Social is dropped. If nothing remains, for instance when
    // the text is blank, the short description becomes the only bullet.
    val bullets = pack.deliverables.split(",", "\n", "·", "|")
        .map { it.trim() }
        .filter { it.isNotBlank() }
        .take(4)
        .ifEmpty { listOf(pack.shortDescription) }

    // The clickable is placed on the modifier passed to the card, so the whole card is the tap
    // target. The chevron is only a visual cue.
    BrandGlassCard(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        cornerRadius = 24.dp,
    ) {
        Column(Modifier.padding(18.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(brandPeach),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Default.Brush, contentDescription = null, tint = brandPrimaryDark)
                }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(pack.name, color = brandInk, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Text(
                        pack.shortDescription,
                        color = brandMuted,
                        fontSize = 13.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = brandPrimary)
            }
            Spacer(Modifier.height(12.dp))
            bullets.forEach { bullet ->
                Row(verticalAlignment = Alignment.Top, modifier = Modifier.padding(bottom = 4.dp)) {
                    Text("•", color = brandPrimary, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.width(8.dp))
                    Text(bullet, color = brandMuted, fontSize = 13.sp)
                }
            }
            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // toInt drops any fractional part of the price, so a price of 1499.9 would be
                // shown as 1499.
                Text("৳${pack.price.toInt()}", color = brandPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.weight(1f))
                Box(
                    Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(brandPeach)
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                ) {
                    Text(
                        "${pack.revisionLimit} revisions",
                        color = brandPrimaryDark,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}

/**
 * The label appears twice: as a caption above the box, and as a faded placeholder inside it while
 * value is empty. The field is controlled, so the caller must feed onValueChange back into value,
 * or typed text will not stick.
 */
@Composable
fun BrandFilledField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    singleLine: Boolean = true,
    minHeight: Dp = 52.dp,
) {
    Column(Modifier.fillMaxWidth()) {
        Text(label, color = brandMuted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        Box(
            Modifier
                .fillMaxWidth()
                .heightIn(min = minHeight)
                .clip(RoundedCornerShape(16.dp))
                .background(brandWash)
                .border(1.dp, brandBorder, RoundedCornerShape(16.dp))
                .padding(horizontal = 14.dp, vertical = 12.dp),
        ) {
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = brandInk, fontSize = 15.sp),
                singleLine = singleLine,
                cursorBrush = SolidColor(brandPrimary),
                decorationBox = { inner ->
                    if (value.isEmpty()) {
                        Text(label, color = brandMuted.copy(alpha = 0.7f), fontSize = 15.sp)
                    }
                    inner()
                },
            )
        }
    }
}

/**
 * The chip text and its 12%-alpha background both take their colour from brandStatusColor, so both
 * follow the same status mapping.
 */
@Composable
fun BrandStatusChip(status: String) {
    val color = brandStatusColor(status)
    Box(
        Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(color.copy(alpha = 0.12f))
            .padding(horizontal = 10.dp, vertical = 5.dp),
    ) {
        // Underscores become spaces and only the first character is uppercased, with the root
        // locale. So "in_progress" becomes "In progress", and any other status string is still
        // shown as given.
        Text(
            status.replace('_', ' ').replaceFirstChar { it.uppercase(Locale.ROOT) },
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Only the three listed strings count. Null or any other status gives activeIndex -1, so every
 * step is drawn inactive.
 */
@Composable
fun BrandStatusTimeline(status: String?) {
    // steps and labels are parallel lists read by the same index, so they must keep the same
    // length and order.
    val steps = listOf("paid", "in_progress", "delivered")
    val labels = listOf("Paid", "In progress", "Delivered")
    val activeIndex = when (status) {
        "paid" -> 0
        "in_progress" -> 1
        "delivered" -> 2
        else -> -1
    }
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        steps.forEachIndexed { index, _ ->
            val active = index <= activeIndex
            Row(verticalAlignment = Alignment.Top) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Box(
                        Modifier
                            .size(28.dp)
                            .clip(CircleShape)
                            .background(if (active) brandPrimary else brandBorder),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (active) {
                            Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.White)
                        }
                    }
                    // Connector line to the next step
                    if (index < steps.lastIndex) {
                        // A connector is filled only when index < activeIndex, meaning both of its
                        // ends are reached. For "in_progress" only the Paid to In progress line is
                        // filled. No connector is drawn after the last step.
                        Box(
                            Modifier
                                .width(4.dp)
                                .height(36.dp)
                                .background(if (index < activeIndex) brandPrimary else brandBorder),
                        )
                    }
                }
                Spacer(Modifier.width(14.dp))
                Text(
                    labels[index],
                    modifier = Modifier.padding(top = 4.dp),
                    color = if (active) brandInk else brandMuted,
                    fontSize = 15.sp,
                    fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
    }
}

/**
 * Delegates to VastButton and only forces the brand primary container colour. Enabled state and
 * click handling stay with VastButton.
 */
@Composable
fun BrandPrimaryButton(text: String, onClick: () -> Unit, enabled: Boolean = true) {
    VastButton(text, onClick, enabled = enabled, containerColor = brandPrimary)
}
